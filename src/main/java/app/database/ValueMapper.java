/*
 * Turns a single argument into a display string, an icon id, a file check or a constant, with the
 * conversion fixed by kind when the mapper is built. invoke casts the argument to the type the
 * chosen kind expects, so an argument of the wrong type throws ClassCastException. Any kind
 * outside 0 to 11 falls to the default branch, which reads an Issue message as kinds 4 and 7 do.
 */
package app.database;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import java.io.File;

import app.sync.LabelItem;
import dt.dws.jalnetec.R;
import water.billing.Issue;

/** Single-argument mappers; [kind] selects which one runs. */
public final class ValueMapper implements Function1 {
    /**
     * Fixed at construction, so an instance always runs the same branch.
     */
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object object) {
        // Kinds 1 and 9 pick between the password toggle's two icons, in opposite senses.
        int icon = R.drawable.ic_password_toggle_on;
        switch (this.kind) {
            case 0:
                return "?";
            case 1: {
                // Unboxing means a null argument throws NullPointerException, here and in kind 9.
                boolean flag = (Boolean) object;
                return !flag ? R.drawable.ic_password_toggle_off : icon;
            }
            case 2: {
                LabelItem item = (LabelItem) object;
                // Falls back to the name when the label is empty.
                String label = item.label;
                String shown = label.length() == 0 ? item.name : label;
                String value = item.value;
                // The result is a bullet, the shown text, a colon and the value; for example,
                // label Total with value 5 gives • Total: 5.
                return "\u2022 " + shown + ": " + value;
            }
            case 3:
                return Unit.INSTANCE;
            case 4: {
                Issue issue = (Issue) object;
                return issue.message;
            }
            case 5: {
                String path = (String) object;
                // Kinds 5 and 6 both report whether a file exists at the given path.
                return new File(path).exists();
            }
            case 6: {
                String path = (String) object;
                return new File(path).exists();
            }
            case 7: {
                Issue issue = (Issue) object;
                return issue.message;
            }
            case 8: {
                String line = (String) object;
                // The line is trimmed first, and two spaces follow the bullet where kind 2 uses
                // one.
                return "\u2022  " + StringsKt.trim(line).toString();
            }
            case 9: {
                boolean flag = (Boolean) object;
                return flag ? R.drawable.ic_password_toggle_off : icon;
            }
            case 10:
                return kotlin.random.Random.Default.nextInt() + 65536;
            case 11:
                // True only for a null argument.
                return object == null;
            default: {
                Issue issue = (Issue) object;
                return issue.message;
            }
        }
    }
}
