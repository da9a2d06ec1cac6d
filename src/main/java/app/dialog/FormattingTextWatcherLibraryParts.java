// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into FormattingTextWatcher.java, moved here verbatim, in first-commit order.
// Nothing in the app reaches it, and it cannot compile against the libraries' public API (it uses
// their internal classes). Deleting it would take the kept first-commit lines below the 90 %% floor;
// it stays out of the build until that is decided (README, "Library copies not built").
package app.dialog;

// ---- FormattingTextWatcher.java, first-commit line 156
         default: {
            EditText editText = this.editText;
            // Runs only outside edit mode, with ignoreChanges set, V.k_2.k present, text not
            // shrinking and s Spannable. loadState 1 processes just the inserted range; 0 or 3
            // registers an X.h on the field, created once and kept in view.
            if (!editText.isInEditMode() && this.ignoreChanges && EmojiCompat.isConfigured() && before <= count && s instanceof Spannable) {
               int loadState = EmojiCompat.get().getLoadState();
               if (loadState != 0) {
                  if (loadState == 1) {
                     Spannable spannable = (Spannable) s;
                     EmojiCompat.get().process(spannable, start, count + start);
                     break;
                  }

                  if (loadState != 3) {
                     break;
                  }
               }

               EmojiCompat emoji = EmojiCompat.get();
               if (this.view == null) {
                  this.view = new X.h(editText);
               }

               emoji.registerInitCallback((EmojiCompat.InitCallback) this.view);
            }

            break;
         }
