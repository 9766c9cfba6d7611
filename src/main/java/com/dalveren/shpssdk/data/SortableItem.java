package com.dalveren.shpssdk.data;

/**
 * Ordering uses only name, and every other field is ignored by comparisons.
 */
public final class SortableItem implements Comparable {

    private int offset;
    private int size;
    private int group;
    private int priority;
    private int weight;
    private String name;
    private String label;
    private boolean enabled;

    public SortableItem() {}

    /**
     * Null and empty names count as equal and sort before any non-empty one. A null other counts
     * as empty, so "" against "a" gives -1.
     */
    public int compareByName(SortableItem other) {
        String name = this.name;
        String otherName = other == null ? null : other.name;
        boolean isEmpty = name == null || name.isEmpty();
        boolean isOtherEmpty = otherName == null || otherName.isEmpty();
        if (isEmpty && isOtherEmpty) {
            return 0;
        }

        if (isEmpty) {
            return -1;
        }

        if (isOtherEmpty) {
            return 1;
        }
        // Non-empty names compare case-sensitively by UTF-16 code unit.
        return name.compareTo(otherName);
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a SortableItem.
        return compareByName((SortableItem) o);
    }

    /**
     * Gets offset.
     *
     * @return int value
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets offset.
     *
     * @param offset int value
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Gets size.
     *
     * @return int value
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets size.
     *
     * @param size int value
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Gets group.
     *
     * @return int value
     */
    public int getGroup() {
        return group;
    }

    /**
     * Sets group.
     *
     * @param group int value
     */
    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Gets priority.
     *
     * @return int value
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets priority.
     *
     * @param priority int value
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Gets weight.
     *
     * @return int value
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Sets weight.
     *
     * @param weight int value
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Gets enabled.
     *
     * @return t/f
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets enabled.
     *
     * @param enabled t/f
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets label.
     *
     * @return String value
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets label.
     *
     * @param label String value
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
