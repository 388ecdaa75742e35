/*
 * Plain holder of two strings and one untyped value, with getters, setters and a toString that
 * prints all three.
 */
package com.norrevik.callcenter.model;

public class ObjectSnapView {
    private String first = "";
    private String second = "";
    /**
     * Held as Object with no type check. toString appends it through StringBuilder.append(Object),
     * so a null value prints as "null".
     */
    private Object values;

    public Object getValues() {
        return values;
    }

    public void setValues(Object value) {
        this.values = value;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DmObjectSnapView{");
        sb.append("first='").append(first).append('\'');
        sb.append(", second='").append(second).append('\'');
        sb.append(", values=").append(values);
        sb.append('}');
        return sb.toString();
    }
}
