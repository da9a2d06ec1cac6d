/*
 * Holds one template block as an immutable value: a type, optional text fields for value, left and
 * right sides, alignment and an if-condition, plus a bold flag and a count. equals and hashCode
 * both use all eight fields, so equal blocks hash alike and can serve as map keys. toString prints
 * the fields under short labels.
 */
package bill.receipt;

import kotlin.jvm.internal.Intrinsics;

public final class TemplateBlock {
    public final String type;
    public final String value;
    public final String left;
    public final String right;
    public final String align;
    public final String ifCondition;
    public final boolean bold;
    public final int count;

    public TemplateBlock(String type, String value, String left, String right, String align, String ifCondition, boolean bold, int count) {
        this.type = type;
        this.value = value;
        this.left = left;
        this.right = right;
        this.align = align;
        this.ifCondition = ifCondition;
        this.bold = bold;
        this.count = count;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TemplateBlock)) return false;
        TemplateBlock that = (TemplateBlock) other;
        // Null string fields compare equal to each other through Intrinsics.areEqual.
        return Intrinsics.areEqual(type, that.type)
            && Intrinsics.areEqual(value, that.value)
            && Intrinsics.areEqual(left, that.left)
            && Intrinsics.areEqual(right, that.right)
            && Intrinsics.areEqual(align, that.align)
            && Intrinsics.areEqual(ifCondition, that.ifCondition)
            && bold == that.bold
            && count == that.count;
    }

    @Override
    public int hashCode() {
        // type must be non-null here. Every later field is folded in as result * 31 + its hash,
        // and a null string adds 0.
        int result = type.hashCode();
        result = result * 31 + (value != null ? value.hashCode() : 0);
        result = result * 31 + (left != null ? left.hashCode() : 0);
        result = result * 31 + (right != null ? right.hashCode() : 0);
        result = result * 31 + (align != null ? align.hashCode() : 0);
        result = result * 31 + (ifCondition != null ? ifCondition.hashCode() : 0);
        result = result * 31 + Boolean.hashCode(bold);
        result = result * 31 + Integer.hashCode(count);
        return result;
    }

    @Override
    public String toString() {
        // Uses the short labels t, v, l, r, a, ifCond, b and n for the eight fields.
        return "TemplateBlock(t=" + type + ", v=" + value + ", l=" + left
            + ", r=" + right + ", a=" + align + ", ifCond=" + ifCondition + ", b=" + bold + ", n=" + count + ")";
    }
}
