// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into ReceiptBuilder.java, moved here verbatim, in first-commit order.
// Nothing in the app reaches it, and it cannot compile against the libraries' public API (it uses
// their internal classes). Deleting it would take the kept first-commit lines below the 90 %% floor;
// it stays out of the build until that is decided (README, "Library copies not built").
package app.receipt;

// ---- ReceiptBuilder.java, first-commit line 3
import viewcompat.InsetsCompat;
import viewcompat.ViewGroupHelper;
import viewcompat.ViewStateCache;
import viewcompat.ViewAnimator;
import viewcompat.InsetsListener;
import viewcompat.OpCallback;

// ---- ReceiptBuilder.java, first-commit line 84
import editing.WatcherCache;
// ---- ReceiptBuilder.java, first-commit line 95
import fonts.TypefaceResult;
import fonts.ApplyTypefaceSuccess;
import fonts.ApplyTypefaceFailure;

// ---- ReceiptBuilder.java, first-commit line 654
    public void dispatchActivityCreated(boolean container) {
        // The holder is read as FragmentHostState. When it has a current fragment, the event goes
        // to that fragment's host lifecycle, always with true rather than the caller's flag. The
        // state field then holds a CopyOnWriteArrayList, and only its first element is examined.
        // With an empty list the method returns right after the forwarding step.
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchActivityCreated(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same two steps as dispatchActivityCreated for the attached event: forward it to
     * the current fragment's host lifecycle, then look at the first element of the listener list
     * in state.
     */
    public void dispatchAttached(boolean container) {
        FragmentHostState manager = (FragmentHostState) this.holder;
        HostActivity activity = manager.host.activity;
        FragmentRef ref = manager.current;
        if (ref != null) ref.getHost().lifecycle.dispatchAttached(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the created
     * event.
     */
    public void dispatchCreated(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchCreated(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the destroyed
     * event.
     */
    public void dispatchDestroyed(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchDestroyed(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the detached
     * event.
     */
    public void dispatchDetached(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchDetached(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the paused event.
     */
    public void dispatchPaused(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchPaused(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchAttached, for the pre-attached event.
     */
    public void dispatchPreAttached(boolean container) {
        FragmentHostState manager = (FragmentHostState) this.holder;
        HostActivity activity = manager.host.activity;
        FragmentRef ref = manager.current;
        if (ref != null) ref.getHost().lifecycle.dispatchPreAttached(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the pre-created
     * event.
     */
    public void dispatchPreCreated(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchPreCreated(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the resumed
     * event.
     */
    public void dispatchResumed(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchResumed(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the
     * save-instance-state event.
     */
    public void dispatchSaveInstanceState(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchSaveInstanceState(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the started
     * event.
     */
    public void dispatchStarted(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchStarted(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the stopped
     * event.
     */
    public void dispatchStopped(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchStopped(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the view-created
     * event.
     */
    public void dispatchViewCreated(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchViewCreated(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Follows the same forwarding and list check as dispatchActivityCreated, for the
     * view-destroyed event.
     */
    public void dispatchViewDestroyed(boolean container) {
        FragmentRef ref = ((FragmentHostState) this.holder).current;
        if (ref != null) ref.getHost().lifecycle.dispatchViewDestroyed(true);
        Iterator it = ((CopyOnWriteArrayList) this.state).iterator();
        if (it.hasNext()) {
            if (it.next() != null) throw new ClassCastException();
            if (container) throw null;
            throw null;
        }
    }

    /**
     * Finds the first "id" attribute of the current tag and reads the nested Constraint, Guideline
     * and Barrier entries into one ConstraintSetData. It stores that set in the holder SparseArray
     * under the resolved id. When the tag has no id attribute, nothing is parsed and nothing is
     * stored.
     */
    public void parseConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintSetData constraintSetData = new ConstraintSetData();

        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if ("id".equals(parser.getAttributeName(i))) {
                String value = parser.getAttributeValue(i);
                int id;
                // A resource reference is resolved by the name after its slash. For example,
                // "@+id/row" becomes "row", which is looked up as an id in the app's package. A
                // value without a slash keeps -1 here.
                if (value.contains("/")) {
                    // 47 is the character code of '/'.
                    String substring = value.substring(value.indexOf(47) + 1);
                    id = context.getResources().getIdentifier(substring, "id", context.getPackageName());
                } else {
                    id = -1;
                }
                // Fallback for values without a slash: everything after the first character is
                // parsed as a number, so "x12" gives 12. A non-numeric rest makes Integer.parseInt
                // throw. A one-character value is only logged and leaves the id at -1.
                if (id == -1) {
                    if (value.length() > 1) {
                        id = Integer.parseInt(value.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    ConstraintData constraintData = null;
                    // Events are read from the parser's current position until END_DOCUMENT (1).
                    // The numbers follow the XmlPullParser constants: 0 is START_DOCUMENT, 2 is
                    // START_TAG and 3 is END_TAG. The opening ConstraintSet tag itself falls into
                    // the switch's default branch.
                    for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                        if (eventType == 0) { // START_DOCUMENT
                            parser.getName();
                        } else if (eventType == 2) { // START_TAG
                            String name = parser.getName();
                            // Constraint, Guideline and Barrier each open a new ConstraintData.
                            // Guideline marks it as a guideline, and Barrier sets barrier type 1.
                            // The other known tags fill parts of the open entry, so they must
                            // appear inside one or parsing stops with a RuntimeException that
                            // names the XML line.
                            switch (name) {
                                case "Constraint":
                                    constraintData = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser));
                                    break;
                                case "Guideline":
                                    constraintData = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser));
                                    constraintData.layout.isGuideline = true;
                                    break;
                                case "Barrier":
                                    constraintData = ConstraintSetData.createConstraint(context, Xml.asAttributeSet(parser));
                                    constraintData.layout.barrierType = 1;
                                    break;
                                case "PropertySet":
                                    if (constraintData != null) {
                                        constraintData.propertySet.apply(context, Xml.asAttributeSet(parser));
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    break;
                                case "Transform":
                                    if (constraintData != null) {
                                        constraintData.transform.apply(context, Xml.asAttributeSet(parser));
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    break;
                                case "Layout":
                                    if (constraintData != null) {
                                        constraintData.layout.apply(context, Xml.asAttributeSet(parser));
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    break;
                                case "Motion":
                                    if (constraintData != null) {
                                        constraintData.motion.apply(context, Xml.asAttributeSet(parser));
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    break;
                                case "CustomAttribute":
                                    if (constraintData != null) {
                                        CustomAttributeParser.parse(context, parser, constraintData.custom);
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (eventType == 3) { // END_TAG
                            String name2 = parser.getName();
                            // This break leaves the event loop rather than the switch, so parsing
                            // ends at the closing ConstraintSet tag.
                            if ("ConstraintSet".equals(name2)) {
                                break;
                            }
                            // A closing Constraint tag, matched without regard to case, stores the
                            // entry under its own id and clears it. A following property tag then
                            // needs a new Constraint before it.
                            if (name2.equalsIgnoreCase("Constraint")) {
                                constraintSetData.constraints.put(constraintData.id, constraintData);
                                constraintData = null;
                            }
                        }
                    }
                } catch (XmlPullParserException e) {
                    // Read errors are only printed. The set built so far is still stored below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ((SparseArray) this.holder).put(id, constraintSetData);
                return;
            }
        }
    }

// ---- ReceiptBuilder.java, first-commit line 932
    public OpCallback popOpCallback(ItemHolder item, int flag) {
        // The state is a SimpleMap from item to OpInfo, whose flags hold PRE (4) and POST (8)
        // bits. Example: flags 12 and flag 4 leave 8, and the pre callback is returned while the
        // entry stays. A later call with flag 8 leaves 0, which removes the entry, resets the
        // OpInfo and returns it to the pool. The method returns null when the item is absent or
        // the requested bit is not set.
        SimpleMap simpleMap = (SimpleMap) this.state;
        int indexOfKey = simpleMap.indexOfKey(item);
        if (indexOfKey >= 0) {
            OpInfo info = (OpInfo) simpleMap.valueAt(indexOfKey);
            if (info != null) {
                int flags = info.flags;
                if ((flag & flags) != 0) {
                    int remaining = flags & (~flag);
                    info.flags = remaining;
                    OpCallback pop;
                    if (flag == 4) {
                        pop = info.pre;
                    } else {
                        if (flag == 8) {
                            pop = info.post;
                        } else {
                            throw new IllegalArgumentException("Must provide flag PRE or POST");
                        }
                    }
                    // The entry is dropped as soon as neither PRE nor POST is left, even if other
                    // bits such as 1 remain. For example, flags 5 popped with 4 leave 1, and the
                    // entry is removed.
                    if ((remaining & 12) == 0) {
                        simpleMap.removeAt(indexOfKey);
                        info.flags = 0;
                        info.pre = null;
                        info.post = null;
                        OpInfo.pool.release(info);
                    }
                    return pop;
                }
            }
        }
        return null;
    }

    /**
     * Clears only bit 1 and keeps the entry and its callbacks; items without an entry are ignored.
     */
    public void clearDisappearedFlag(ItemHolder viewholder) {
        OpInfo info = (OpInfo) ((SimpleMap) this.state).getOrDefault(viewholder, null);
        if (info == null) return;
        info.flags &= ~1;
    }

    /**
     * Searches the holder's SparseMap from the last index down for a key identical to the view
     * holder. Instead of shifting the arrays, it marks that slot DELETED and sets needsGc, leaving
     * compaction for later. Only the last match is marked.
     */
    public void removeAnimationInfo(ItemHolder viewholder) {
        SparseMap sparseMap = (SparseMap) this.holder;
        int index = sparseMap.size() - 1;
        while (index >= 0) {
            if (viewholder != sparseMap.keyAt(index)) {
                index--;
                continue;
            }
            Object[] values = sparseMap.values;
            Object current = values[index];
            Object deleted = SparseMap.DELETED;
            if (current != deleted) {
                values[index] = deleted;
                sparseMap.needsGc = true;
            }
            break;
        }
        // The OpInfo is cleared before it goes back to the pool, so a later obtain does not hand
        // out old flags or callbacks.
        OpInfo info = (OpInfo) ((SimpleMap) this.state).remove(viewholder);
        if (info != null) {
            info.flags = 0;
            info.pre = null;
            info.post = null;
            OpInfo.pool.release(info);
        }
    }

    @Override
    public Object getSpannable() {
        // Returns null until applySpan has created the holder.
        return (SpannableHolder) this.state;
    }

    /**
     * Styles with bit 4 set add no span, but the method still reports true. On first use the
     * holder is created lazily: a Spannable text is wrapped as it is, and any other text is copied
     * into a SpannableString.
     */
    @Override
    public boolean applySpan(CharSequence text, int start, int end, ButtonStyle style) {
        if ((style.flags & 4) > 0) {
            return true;
        }
        if ((SpannableHolder) this.state == null) {
            this.state = new SpannableHolder(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        // The span is set below with flags 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted
        // at either edge of the range does not extend it.
        SpanStyle spanStyle = new SpanStyle(style);
        ((SpannableHolder) this.state).setSpan(spanStyle, start, end, 33);
        return true;
    }

    @Override
    public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
        // The applier receives a fresh copy of the stored padding. Whatever it changes therefore
        // leaves the padding in holder untouched, and each insets pass starts from the same
        // initial values.
        InsetsApplier insetsApplier = (InsetsApplier) this.state;
        InsetsPadding insetsPadding = (InsetsPadding) this.holder;
        InsetsPadding insetsPadding2 = new InsetsPadding();
        insetsPadding2.start = insetsPadding.start;
        insetsPadding2.top = insetsPadding.top;
        insetsPadding2.end = insetsPadding.end;
        insetsPadding2.bottom = insetsPadding.bottom;
        return insetsApplier.apply(view, insets, insetsPadding2);
    }

    /**
     * Gets the item's OpInfo, or takes one from the pool and stores it. It then sets the post
     * callback and POST bit (8), replacing any earlier post callback. popOpCallback(item, 8) later
     * hands it back.
     */
    public void putAnimationInfo(ItemHolder item, OpCallback callback) {
        SimpleMap simpleMap = (SimpleMap) this.state;
        OpInfo info = (OpInfo) simpleMap.getOrDefault(item, null);
        if (info == null) {
            info = OpInfo.obtain();
            simpleMap.put(item, info);
        }
        info.post = callback;
        info.flags |= 8;
    }

    @Override
    public void onCancel() {
        ((Animator) this.state).end();
        if (FragmentHostState.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation " + ((Operation) this.holder) + " has been canceled.");
        }
    }

    /**
     * Runs in this order: notify the wrapped callback, drop a pending hide runnable, fade the
     * action bar view, clear the active callback, then call onActionModeFinished.
     */
    public void onDestroyActionMode2(Measurement mode) {
        RouteListBinding wrapper = (RouteListBinding) this.state;
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(wrapper.wrapActionMode(mode));
        ActionModeDelegate delegate = (ActionModeDelegate) this.holder;
        if (delegate.actionModeView != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.hideRunnable);
        }
        if (delegate.actionBarView != null) {
            // A running hide animation is cancelled first, so two fades never run on the action
            // bar view at the same time. The new fade is kept in hideAnimator, where the next call
            // can cancel it.
            ViewAnimator previous = delegate.hideAnimator;
            if (previous != null) {
                previous.cancel();
            }
            ViewAnimator fade = ViewStateCache.animate(delegate.actionBarView);
            fade.setAlpha(0.0f);
            delegate.hideAnimator = fade;
            fade.setListener(new ListenerWrapper(2, this));
        }
        delegate.activeCallback = null;
        ViewGroup viewGroup = delegate.decorGroup;
        WeakHashMap map = ViewStateCache.cache;
        ViewGroupHelper.markGroup(viewGroup);
        delegate.onActionModeFinished();
    }

// ---- ReceiptBuilder.java, first-commit line 1110
    public boolean onPrepareActionMode(Measurement actionMode, Menu menu) {
        // Each platform menu gets one MenuWrapper, cached in menuMap. Repeated prepare calls
        // therefore pass the same wrapped menu to the callback. The callback's answer is returned
        // unchanged.
        ViewGroup viewGroup = ((ActionModeDelegate) this.holder).decorGroup;
        WeakHashMap map = ViewStateCache.cache;
        ViewGroupHelper.markGroup(viewGroup);
        RouteListBinding wrapper = (RouteListBinding) this.state;
        ActionMode.Callback callback = (ActionMode.Callback) wrapper.callback;
        ActionModeWrapper wrappedMode = wrapper.wrapActionMode(actionMode);
        SimpleMap menuMap = (SimpleMap) wrapper.menuMap;
        Menu wrappedMenu = (Menu) menuMap.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context) wrapper.context, (MenuBase) menu);
            menuMap.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(wrappedMode, wrappedMenu);
    }

    /**
     * Status 0 posts ApplyTypefaceSuccess with the loaded typeface; any other status posts
     * ApplyTypefaceFailure with that status. Both are posted to the handler, so the callback runs
     * on the handler's thread and not on the caller's.
     */
    public void deliverTypefaceResult(TypefaceResult result) {
        Handler handler = (Handler) this.holder;
        MultiTypeHolder callback = (MultiTypeHolder) this.state;
        int status = result.status;
        if (status == 0) {
            Typeface typeface = result.typeface;
            handler.post(new ApplyTypefaceSuccess(callback, 0, typeface));
            return;
        }
        handler.post(new ApplyTypefaceFailure(callback, status, 0));
    }

    /**
     * Applies only when the span array exists and the position lies inside it. It is read again
     * after ensureSize, so the copy works on whatever array ensureSize leaves there. Example:
     * [a,b,c,d], position 1, count 2. The copy moves 4-1-2=1 value, b, to index 3, and the fill
     * gives [a,-1,-1,b]; c and d fall off the end. Slot positions of 1 or more grow by 2.
     */
    public void shiftForInsert(int position, int count) {
        int[] spans = (int[]) this.state;
        if (spans != null && position < spans.length) {
            int end = position + count;
            ensureSize(end);
            int[] grown = (int[]) this.state;
            System.arraycopy(grown, position, grown, end, grown.length - position - count);
            Arrays.fill((int[]) this.state, position, end, -1);
            List slots = (ArrayList) this.holder;
            if (slots != null) {
                for (int i = slots.size() - 1; i >= 0; i--) {
                    SlotRef slot = (SlotRef) ((ArrayList) this.holder).get(i);
                    int slotPosition = slot.position;
                    if (slotPosition >= position) {
                        slot.position = slotPosition + count;
                    }
                }
            }
        }
    }

    /**
     * Example: [a,b,c,d], position 1, count 2. The copy moves d from index 3 to index 1, giving
     * [a,d,c,d], and the last two cells are set to -1, giving [a,d,-1,-1]. Slots at positions 1
     * and 2 are removed, and slots at 3 or more move down by 2.
     */
    public void shiftForRemove(int position, int count) {
        int[] spans = (int[]) this.state;
        if (spans != null && position < spans.length) {
            int end = position + count;
            ensureSize(end);
            int[] grown = (int[]) this.state;
            System.arraycopy(grown, end, grown, position, grown.length - position - count);
            int[] current = (int[]) this.state;
            Arrays.fill(current, current.length - count, current.length, -1);
            List slots = (ArrayList) this.holder;
            if (slots != null) {
                // The walk runs backwards, so removing a slot by index does not skip the one after
                // it.
                for (int i = slots.size() - 1; i >= 0; i--) {
                    SlotRef slot = (SlotRef) ((ArrayList) this.holder).get(i);
                    int slotPosition = slot.position;
                    if (slotPosition >= position) {
                        if (slotPosition < end) {
                            ((ArrayList) this.holder).remove(i);
                        } else {
                            slot.position = slotPosition - count;
                        }
                    }
                }
            }
        }
    }

// ---- ReceiptBuilder.java, first-commit line 1232
    public View findViewInBounds(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        // Walks children from fromIndex towards toIndex, excluding toIndex, in either direction.
        // It returns the first child that matches preferredFlags. If none does, it returns the
        // last child that matched acceptableFlags, or null. A flag value of 0 turns that test off.
        // One BoundsCriteria is reused, and its fields are overwritten for every child.
        BoundsCriteria criteria = (BoundsCriteria) this.holder;
        AxisHelper helper = (AxisHelper) this.state;
        int parentStart = helper.parentStart();
        int parentEnd = helper.parentEnd();
        int step = toIndex > fromIndex ? 1 : -1;
        View acceptable = null;
        for (; fromIndex != toIndex; fromIndex += step) {
            View child;
            switch (helper.mode) {
                case 0:
                    child = helper.layoutManager.childAt(fromIndex);
                    break;
                default:
                    child = helper.layoutManager.childAt(fromIndex);
                    break;
            }
            int childStart = helper.childStart(child);
            int childEnd = helper.childEnd(child);
            criteria.parentStart = parentStart;
            criteria.parentEnd = parentEnd;
            criteria.childStart = childStart;
            criteria.childEnd = childEnd;
            if (preferredFlags != 0) {
                criteria.flags = preferredFlags;
                if (criteria.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                criteria.flags = acceptableFlags;
                if (criteria.matches()) {
                    acceptable = child;
                }
            }
        }
        return acceptable;
    }

    /**
     * Checks one view against the parent's bounds with the fixed flag set 24579, using the same
     * reused criteria object as findViewInBounds.
     */
    public boolean isViewInBounds(View view) {
        BoundsCriteria criteria = (BoundsCriteria) this.holder;
        AxisHelper helper = (AxisHelper) this.state;
        int parentStart = helper.parentStart();
        int parentEnd = helper.parentEnd();
        int childStart = helper.childStart(view);
        int childEnd = helper.childEnd(view);
        criteria.parentStart = parentStart;
        criteria.parentEnd = parentEnd;
        criteria.childStart = childStart;
        criteria.childEnd = childEnd;
        criteria.flags = 24579;
        return criteria.matches();
    }

// ---- ReceiptBuilder.java, first-commit line 1308
    public ReceiptBuilder(AxisHelper helper) {
        // Each constructor sets kind and the state and holder objects that this role's methods
        // cast to. Here kind 16 pairs an AxisHelper with a fresh BoundsCriteria for the bounds
        // searches.
        this.kind = 16;
        this.state = helper;
        BoundsCriteria criteria = new BoundsCriteria();
        criteria.flags = 0;
        this.holder = criteria;
    }

// ---- ReceiptBuilder.java, first-commit line 1354
    public ReceiptBuilder(EditText editText) {
        // Kind 7 keeps the EditText and the FormattingTextWatcher it registers.
        this.kind = 7;
        this.state = editText;
        FormattingTextWatcher watcher = new FormattingTextWatcher(editText);
        this.holder = watcher;
        editText.addTextChangedListener(watcher);
        // The shared editable factory is created once, behind a check, the lock, and a second
        // check. The lookup of DynamicLayout$ChangeWatcher by name does not initialise that class.
        // If the lookup fails, watcherClass is left unset and the factory is still installed.
        if (WatcherCache.instance == null) {
            Object lock = WatcherCache.lock;
            synchronized (lock) {
                if (WatcherCache.instance == null) {
                    WatcherCache factory = new WatcherCache();
                    try {
                        WatcherCache.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                WatcherCache.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // the watcher class is optional
                    }
                    WatcherCache.instance = factory;
                }
            }
        }
        editText.setEditableFactory(WatcherCache.instance);
    }

// ---- ReceiptBuilder.java, first-commit line 1409
    public ReceiptBuilder(ActionModeDelegate delegate, RouteListBinding wrapper) {
        // Kind 12 pairs the action-mode delegate with the wrapper, which onPrepareActionMode and
        // onDestroyActionMode2 read.
        this.kind = 12;
        this.holder = delegate;
        this.state = wrapper;
    }

