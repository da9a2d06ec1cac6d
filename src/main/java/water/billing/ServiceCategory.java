package water.billing;

/** Loại dịch vụ; tiền của mỗi loại được cộng dồn riêng trên hóa đơn (SH1/SH2/CQ/KD). */
public enum ServiceCategory { SH1, SH2, CQ, KD }
