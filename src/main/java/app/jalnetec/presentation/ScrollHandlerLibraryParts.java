// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into ScrollHandler.java, moved here verbatim, in first-commit order.
// Nothing in the app reaches it, and it cannot compile against the libraries' public API (it uses
// their internal classes). Deleting it would take the kept first-commit lines below the 90 %% floor;
// it stays out of the build until that is decided (README, "Library copies not built").
package app.jalnetec.presentation;

// ---- ScrollHandler.java, first-commit line 6
import app.ui.layout.ScrollbarController;
// ---- ScrollHandler.java, first-commit line 67
            default: {
                ScrollbarController scrollbar = (ScrollbarController) obj;
                int offsetX = recyclerView.computeHorizontalScrollOffset();
                int offsetY = recyclerView.computeVerticalScrollOffset();
                int minLength = scrollbar.scrollbarMinimumRange;
                int verticalRange = scrollbar.recyclerView.computeVerticalScrollRange();
                int verticalSize = scrollbar.recyclerViewHeight;
                // A bar is needed only when content exceeds the view and the view is at least the
                // minimum length.
                scrollbar.needVerticalScrollbar = verticalRange - verticalSize > 0 &&
                        verticalSize >= minLength;
                int horizontalRange =
                        scrollbar.recyclerView.computeHorizontalScrollRange();
                int horizontalSize = scrollbar.recyclerViewWidth;
                scrollbar.needHorizontalScrollbar = horizontalRange - horizontalSize > 0 &&
                        horizontalSize >= minLength;
                boolean vScrollbarVisible = scrollbar.needVerticalScrollbar;
                boolean hScrollbarVisible = scrollbar.needHorizontalScrollbar;
                // With neither bar needed, state drops to 0. Otherwise state 0 or 1 becomes 1, and
                // any other state is left unchanged.
                if (!vScrollbarVisible && !hScrollbarVisible) {
                    if (scrollbar.state != 0) scrollbar.setState(0);
                } else {
                    if (vScrollbarVisible) {
                        // Maps the viewport centre into view space. For example, offset 500,
                        // height 1000 and range 4000 give (500 + 500) * 1000 / 4000 = 250.
                        scrollbar.verticalThumbCenterY = (int) ((offsetY + verticalSize /
                                2.0F) * verticalSize / verticalRange);
                        // Thumb length is the visible fraction of the view, capped at the view
                        // size. For example, 1000 * 1000 / 4000 = 250.
                        scrollbar.verticalThumbHeight = Math.min(verticalSize, verticalSize *
                                verticalSize / verticalRange);
                    }
                    if (hScrollbarVisible) {
                        scrollbar.horizontalThumbCenterX = (int) ((offsetX + horizontalSize /
                                2.0F) * horizontalSize / horizontalRange);
                        scrollbar.horizontalThumbWidth = Math.min(horizontalSize,
                                horizontalSize * horizontalSize /
                                        horizontalRange);
                    }
                    int state = scrollbar.state;
                    if (state == 0 || state == 1) {
                        scrollbar.setState(1);
                    }
                }
            }
