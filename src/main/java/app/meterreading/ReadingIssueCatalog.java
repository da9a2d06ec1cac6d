/*
 * Holds a fixed list of reading issue reasons as (code, label) pairs, built once when the class is
 * first loaded. The class is abstract and has no other members, so it serves only as a holder for
 * this static list.
 */
package app.meterreading;

import kotlin.collections.ArraysKt;
import kotlin.Pair;
import java.util.List;

public abstract class ReadingIssueCatalog {

    /**
     * Codes run from 1 to 23 in order with no gaps or repeats, so the entry at index i has code
     * i+1; for example index 22 holds code 23.
     */
    public static final List<Pair<Integer, String>> reasons;

    static {
        // The array is a raw Pair[], so the element types of the list are not checked when it is
        // built.
        reasons = ArraysKt.toList(new Pair[]{
                new Pair(Integer.valueOf(1), "Thay đồng hồ"),
                new Pair(Integer.valueOf(2), "Khách hàng vắng nhà"),
                new Pair(Integer.valueOf(3), "Khách hàng phản ánh đồng hồ không chính xác"),
                new Pair(Integer.valueOf(4), "Đồng hồ bị mờ"),
                new Pair(Integer.valueOf(5), "Hư đồng hồ"),
                new Pair(Integer.valueOf(6), "Đồng hồ nghiêng ngã"),
                new Pair(Integer.valueOf(7), "Đồng hồ bị đứt chì niêm"),
                new Pair(Integer.valueOf(8), "Đồng hồ âm sâu"),
                new Pair(Integer.valueOf(9), "Đồng hồ bị nứt niền"),
                new Pair(Integer.valueOf(10), "Đồng hồ xả nhỏ không quay"),
                new Pair(Integer.valueOf(11), "Đồng hồ bị mờ mặt mica"),
                new Pair(Integer.valueOf(12), "Đồng hồ bị mất nắp đậy"),
                new Pair(Integer.valueOf(13), "Đồng hồ bị ẩm nước đóng rong rêu mặt kim, mặt số"),
                new Pair(Integer.valueOf(14), "Đồng hồ bị nước vô hộp số"),
                new Pair(Integer.valueOf(15), "Đồng hồ bị nứt, bể niền"),
                new Pair(Integer.valueOf(16), "Đồng hồ bị hàng hóa, vật dụng che, lấp"),
                new Pair(Integer.valueOf(17), "Chỉ số đồng hồ tăng bất thường"),
                new Pair(Integer.valueOf(18), "Chỉ số đồng hồ giảm bất thường"),
                new Pair(Integer.valueOf(19), "Đồng hồ bị \u0111\u1ed7 bê tông"),
                new Pair(Integer.valueOf(20), "Cụm đồng hồ bị xì rỉ (rắc co, cây đứng, van gốc…)"),
                new Pair(Integer.valueOf(21), "Đồng hồ 0 m3"),
                new Pair(Integer.valueOf(22), "Chỉ số đồng hồ thực tế"),
                new Pair(Integer.valueOf(23), "Có rác")});
    }
}
