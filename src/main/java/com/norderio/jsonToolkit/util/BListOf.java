package com.norderio.jsonToolkit.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.CursorException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Generic list component backed by a hidden BVector whose items are named item0, item1, and so on,
 * with no gaps. nextIndex is both the count and the next name to use.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name="nextIndex", type="int", defaultValue="BInteger.make(\"0\")", flags = Flags.READONLY | Flags.HIDDEN),
    @NiagaraProperty(name="listTypeSpec", type="BTypeSpec", defaultValue="BTypeSpec.DEFAULT", flags = Flags.READONLY | Flags.HIDDEN),
    @NiagaraProperty(name="vector", type="BVector", defaultValue="new BVector()",flags = Flags.READONLY | Flags.HIDDEN)
})
@NiagaraTopics
({
    @NiagaraTopic(name="itemAdded", eventType="BValue"),
    @NiagaraTopic(name="itemRemoved", eventType="BValue")
})
@NiagaraActions
({
    @NiagaraAction(name="addItem", parameterType="BValue", defaultValue="BString.DEFAULT"),
    @NiagaraAction(name="removeItem", parameterType="BValue", defaultValue="BString.DEFAULT"),
    @NiagaraAction(name="clearList")
})
public class BListOf<T extends BValue> extends BComponent implements Iterable<T>
{
    // Leaves listTypeSpec at BTypeSpec.DEFAULT, and that spec decides which vector properties
    // iteration, remove and indexOf see.
    public BListOf(){}
    public BListOf(Type type){
        setListTypeSpec(type.getTypeSpec());
    }

    @SafeVarargs
    public BListOf(Type type, T... initialValues){
        this.setListTypeSpec(type.getTypeSpec());
        // Each value goes through add, so each is copied and fires itemAdded.
        Arrays.stream(initialValues).forEach(this::add);
    }

    /////////////////////////////////////////////////////////////////
    // Property "nextIndex"
    /////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code nextIndex} property.
     * @see #getNextIndex
     * @see #setNextIndex
     */
    public static final Property nextIndex = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.make("0"), null);

    /**
     * Get the {@code nextIndex} property.
     * @see #nextIndex
     */
    public int getNextIndex()  { return getInt(nextIndex); }

    /**
     * Set the {@code nextIndex} property.
     * @see #nextIndex
     */
    public void setNextIndex(int v) { setInt(nextIndex, v, null); }

    //endregion Property "nextIndex"

    //region Property "listTypeSpec"

    /**
     * Slot for the {@code listTypeSpec} property.
     * @see #getListTypeSpec
     * @see #setListTypeSpec
     */
    public static final Property listTypeSpec = newProperty(Flags.READONLY | Flags.HIDDEN, BTypeSpec.DEFAULT, null);

    /**
     * Get the {@code listTypeSpec} property.
     * @see #listTypeSpec
     */
    public BTypeSpec getListTypeSpec() { return (BTypeSpec)get(listTypeSpec); }

    /**
     * Set the {@code listTypeSpec} property.
     * @see #listTypeSpec
     */
    public void setListTypeSpec(BTypeSpec v) { set(listTypeSpec, v, null); }

    //endregion Property "listTypeSpec"

    /////////////////////////////////////////////////////////////////
    // Property "vector"
    /////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code vector} property.
     * @see #getVector
     * @see #setVector
     */
    public static final Property vector = newProperty(Flags.READONLY | Flags.HIDDEN, new BVector(), null);

    /**
     * Get the {@code vector} property.
     * @see #vector
     */
    public BVector getVector() { return (BVector)get(vector); }

    /**
     * Set the {@code vector} property.
     * @see #vector
     */
    public void setVector(BVector v) { set(vector, v, null); }

    //endregion Property "vector"

    //region Action "addItem"

    /**
     * Slot for the {@code addItem} action.
     * @see #addItem(BValue )
     */
    public static final Action addItem = newAction(0, BString.DEFAULT, null);

    /**
     * Invoke the {@code addItem} action.
     * @see #addItem
     */
    public void addItem(BValue parameter) { invoke(addItem, parameter, null); }

    //endregion Action "addItem"

    //region Action "removeItem"

    /**
     * Slot for the {@code removeItem} action.
     * @see #removeItem(BValue )
     */
    public static final Action removeItem = newAction(0, BString.DEFAULT, null);

    /**
     * Invoke the {@code removeItem} action.
     * @see #removeItem
     */
    public void removeItem(BValue parameter) { invoke(removeItem, parameter, null); }

    //endregion Action "removeItem"

    //region Action "clearList"

    /**
     * Slot for the {@code clearList} action.
     * @see #clearList()
     */
    public static final Action clearList = newAction(0, null);

    /**
     * Invoke the {@code clearList} action.
     * @see #clearList
     */
    public void clearList() { invoke(clearList, null, null); }


    //region Topic "itemAdded"

    /**
     * Slot for the {@code itemAdded} topic.
     * @see #fireItemAdded(BValue )
     */
    public static final Topic itemAdded = newTopic(0, null);

    /**
     * Fire an event for the {@code itemAdded} topic.
     * @see #itemAdded
     */
    public void fireItemAdded(BValue event) { fire(itemAdded, event, null); }


    //region Topic "itemRemoved"

    /**
     * Slot for the {@code itemRemoved} topic.
     * @see #fireItemRemoved(BValue )
     */
    public static final Topic itemRemoved = newTopic(0, null);

    /**
     * Fire an event for the {@code itemRemoved} topic.
     * @see #itemRemoved
     */
    public void fireItemRemoved(BValue event) { fire(itemRemoved, event, null); }

    //endregion

    //region Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BListOf.class);
    //endregion Type

    private static final String REMOVED = "REMOVED";
    private static final String ITEM = "item";

    // Items live only inside the vector property, so the list itself is hidden from navigation and
    // rejects every component child.
    @Override public boolean isNavChild() { return false; }
    @Override public boolean isChildLegal(BComponent child)  { return false; }

    @Override
    public Iterator<T> iterator() {
        // hasNext advances the cursor once and remembers the result until next consumes it.
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                if (!ready) {
                    more = cursor.next(BListOf.this.getTypeClass());
                    ready = true;
                }
                return more;
            }
            @Override
            public T next() {
                if (!hasNext()) throw new NoSuchElementException();
                ready = false;
                try {
                    return (T) cursor.get();
                } catch (CursorException e){
                    throw new NoSuchElementException(e.getMessage());
                }
            }
            // One cursor per iterator, so items come in the vector's slot order and are filtered
            // to the list type class.
            final SlotCursor<Property> cursor = BListOf.this.getCursor();
            private boolean ready;
            private boolean more;
        };
    }

    // Action handlers for addItem, removeItem and clearList. They delegate to add, remove and
    // clear.
    public void doAddItem(BValue value) {
        if (!getTypeClass().isInstance(value))
            throw new IllegalArgumentException("value is not a " + getTypeClass().getSimpleName());
        add((T) value);
    }
    public void doRemoveItem(BValue value){ remove((T) value); }
    public void doClearList()            { clear(); }

    // Uses equivalent rather than identity, since stored items are copies of what callers passed
    // in.
    public final boolean contains(BValue element){
        for(T existing : this) {
            if(existing.equivalent(element)) return true;
        }
        return false;
    }

    @Override
    public String toString(Context cx)
    {
        // A BasicContext gets a short summary, for example "List of 3:BString". Any other context
        // gets every item listed.
        if(cx instanceof BasicContext){
            return "List of "+this.size()+":"+getTypeClass().getSimpleName();
        }
        final StringBuilder sb = new StringBuilder("{");
        final SlotCursor<Property> sc = this.getCursor();
        while (sc.next(getTypeClass()))
        {
            if(sc.slot().isProperty()) {
                sb.append( sc.get() ).append(',');
            }
        }
        // Only the opening brace means no items matched.
        if (sb.length() == 1) return "{}";

        // Replaces the trailing comma, so "{a,b," becomes "{a,b}".
        sb.setCharAt(sb.length() - 1, '}');
        return sb.toString();
    }

    /**
     * Add an item to this List. Fires the
     * {@code itemAdded} topic
     *
     * @param listElement
     * @return true if List was changed
     */
    public boolean add(T listElement)
    {
        // The index is read, bumped and used under the mutex so two concurrent adds cannot share
        // an item name.
        synchronized (mutex)
        {
            final int nextIndex = getNextIndex();
            setNextIndex(nextIndex+1);
            // A copy is stored, so later changes to the caller's value do not reach the list. The
            // event carries the caller's value.
            getVector().add(ITEM+nextIndex,listElement.newCopy(), Flags.READONLY | Flags.HIDDEN);
            fireItemAdded(listElement);
        }
        // Always true. Every call appends.
        return true;
    }

    /**
     * Replace item at index <b>if</b>:
     *      <li>index >= 0
     *      <li>index <= {@link BListOf#size()}
     * Otherwise throws an Index Out of Bounds exception:
     *
     * @param index where to replace item
     * @param listElement new replacing item
     * @return new element, which is replacing the existing item
     */

    public T set(int index, T listElement)
    {
        // index equal to size is accepted and appends instead of replacing.
        if ( rangeCheckForAdd(index))
        {
            synchronized (mutex)
            {
                if(index == getNextIndex())
                {
                    // add locks the same mutex again. Java monitors are reentrant, so this does
                    // not block.
                    add(listElement);
                    return listElement;
                }
                final BVector vector = getVector();
                vector.set(ITEM + index, listElement.newCopy());
                // Reapplies the same flags that add gives, so a replaced item stays read-only and
                // hidden.
                vector.setFlags(vector.getSlot(ITEM + index), Flags.READONLY | Flags.HIDDEN);
            }
            // A replacement also fires itemAdded, outside the mutex.
            fireItemAdded(listElement);
            return listElement;
        }
        else
        {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
        }
    }
    /**
     * Remove item from this List. If element removed, Fires
     * {@code itemRemoved} topic. ListIndex of subsequent items will change.
     * Most efficient for removing from end of list
     *
     * @param listElement
     * @return true if an item was removed from the list, otherwise false.
     */
    public boolean remove(final T listElement)
    {
        // Removes the first equivalent item. The match is renamed to REMOVED, each later item is
        // renamed down by one, then REMOVED is deleted. Example: removing item1 from item0..item2
        // gives REMOVED, then item2 becomes item1, and nextIndex goes from 3 to 2.
        final SlotCursor<Property> c = getCursor();
        boolean removed = false;
        synchronized (mutex)
        {
            try
            {
                while (c.next(getTypeClass()))
                {
                    final Property property = c.property();
                    // Once one item is removed, later equivalent items are only renumbered, never
                    // removed.
                    if (!removed && c.get().equivalent(listElement))
                    {
                        /**
                         * Found but don't renumber the list until we reach end.
                         * Just indicate which item to be removed.
                         */
                        getVector().rename(property, REMOVED);
                        removed = true;
                        setNextIndex(getNextIndex() - 1);
                    }
                    else if (removed) // !remove: renumber to fill hole
                    {
                        // The current number comes from the slot name, so items must keep the
                        // itemN naming.
                        int index = indexOf(property);
                        index -= 1;
                        getVector().rename(property, ITEM + index);
                    }
                }
            }
            finally {
                // Runs in finally so the REMOVED slot is deleted even if a later rename throws.
                if (removed)
                {
                    getVector().remove(REMOVED);
                    fireItemRemoved(listElement);
                }
            }
        }
        return removed;
    }

    // Delegates to remove(T), which removes the first item equivalent to the one at index.
    public T remove(int index)
    {
        if ( rangeCheck(index))
        {
            final T toRemove = get(index);
            remove(toRemove);
            return toRemove;
        } else {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
        }
    }

    /**
     * @param index of ListElement in List
     * @return ListElement at index
     * @throws IndexOutOfBoundsException if index is out of range
     */
    public T get(int index)
    {
        if (rangeCheck(index))
        {
            // Direct lookup by name. This relies on names running from item0 with no gaps.
            return (T) getVector().get(ITEM + index);
        } else {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
        }
    }

    /**
     * @param listElement
     * @return index of the first equivalent ListElement, or -1
     */
    public int indexOf(T listElement)
    {
        // Returns the number in the name of the first equivalent item in cursor order.
        final SlotCursor<Property> c = getCursor();
        while (c.next(getTypeClass()))
        {
            if (c.get().equivalent(listElement)) {
                final Property property = c.property();
                return indexOf(property);
            }
        }
        return -1;
    }

    // Parses the digits after "item", so "item12" gives 12. Any other name, such as REMOVED,
    // throws NumberFormatException.
    private static int indexOf(final Property property) {
        final String name = property.getName();
        return Integer.parseInt(name.substring(ITEM.length()));
    }

    /**
     * Empty the List. In effect, Removes all items, and sets size to 0
     */
    public void clear()
    {
        // Fires no itemRemoved events. The next add starts again at item0.
        synchronized (mutex)
        {
            getVector().removeAll();
            setNextIndex(0);
        }
    }

    /**
     * @return size of list
     */
    public int size() {
        // size comes from nextIndex, not from counting vector slots.
        return getNextIndex();
    }

    /**
     * @return true if size is 0.
     */
    public boolean isEmpty() {
        return getNextIndex() == 0;
    }

    @Override
    public void spy(SpyWriter out) throws Exception
    {
        super.spy(out);
        out.startProps();
        out.trTitle("ListOf "+getTypeClass().getSimpleName(), 2);
        final SlotCursor<Property> c = getCursor();
        while (c.next(getTypeClass()))
        {
            final T value = (T) c.get();
            out.prop(c.slot().getName(), value);
        }
        out.endProps();
    }

    public Object[] toArray(){
        Object[] result = new Object[this.size()];
        // Copies by index into a new array. size is read on every pass.
        for(int i=0; i<this.size(); i++) {
            result[i] = this.get(i);
        }
        return result;
    }

    public List<T> toList() {
        final List<T> result = new ArrayList<>(this.size());
        for(int i=0; i<this.size(); i++) {
            result.add(this.get(i));
        }
        return result;
    }

    private SlotCursor<Property> getCursor() {
        return getVector().getProperties();
    }

    private boolean rangeCheckForAdd(int index) {
        return index <= size() && index > -1;
    }

    private boolean rangeCheck(int index) {
        return index < size() && index > -1;
    }

    private String outOfBoundsMsg(int index) {
        return "index: "+index+" current size: "+size();
    }

    // The class of an instance of listTypeSpec is cached on first use. Later changes to
    // listTypeSpec do not change it.
    private Class<T> getTypeClass()
    {
        if (typeClass == null)
        {
            typeClass = (Class<T>) getListTypeSpec().getInstance().getClass();
        }
        return typeClass;
    }

    // Guards add, set, remove and clear. get, iteration, indexOf and size do not take it.
    private final Object mutex = new Object();
    private Class<T> typeClass;
}
