package app.printing;

/**
 * The logged-in user (kv {@code currentUser}; keys MANV, HOTEN, PHAI, SDT, strPerMobile, TENCV,
 * TENKV). It carries the name and phone printed on receipts and the print rights.
 */
public final class User {
    /** MANV: staff code, also the login name. */
    public String manv;
    /** HOTEN. */
    public String name;
    /** PHAI. */
    public String gender;
    /** SDT. */
    public String phone;
    /** strPerMobile: the mobile print rights; "1" in it grants printing on any route. */
    public String permissionCode;
    /** TENCV: job title. */
    public String area;
    /** TENKV: work area. */
    public String region;
    /** Session token (kv {@code token}); not part of the stored user. */
    public String token;

    public User() {
    }
}
