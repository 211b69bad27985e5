/*
 * Holds a paragraph property bag next to the inherited holder data and reports kind 3. It writes
 * the bag after the inherited properties and reads list id 209 from the bag, giving -1 when there
 * is no bag or no value.
 */
package com.lanrobex.chart;

public class ParagraphPropertyHolder extends PropertyHolder {
    private PropertyBag paragraphProps;

    public final int getListId() {
        if (paragraphProps != null) {
            return paragraphProps.getInt(209, -1);
        } else
            return -1;
    }

    public final PropertyBag getParagraphProps() {
        return paragraphProps;
    }

    @Override
    public final void writeProperties(PropertyWriter writer) {
        super.writeProperties(writer);
        writer.write(paragraphProps);
    }

    public final void setParagraphProps(PropertyBag p) {
        paragraphProps = p;
    }

    @Override
    public final int getKind() {
        return 3;
    }
}
