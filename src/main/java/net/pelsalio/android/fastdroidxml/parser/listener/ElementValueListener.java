/*
 * Takes the text of a closed element and stores it in an accessor under a fixed identifier,
 * converting it first when a convertor is set.
 */
package net.pelsalio.android.fastdroidxml.parser.listener;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.convertor.XmlValueConvertor;
import net.pelsalio.android.fastdroidxml.sax.EndTextElementListener;

public class ElementValueListener implements EndTextElementListener {

    private final XmlValueConvertor convertor;

    private final ObjectAccessor<?> accessor;

    private final String accessorIdentifier;

    public ElementValueListener(ObjectAccessor<?> accessor, String accessorIdentifier, XmlValueConvertor convertor) {
        this.accessor = accessor;
        this.accessorIdentifier = accessorIdentifier;
        this.convertor = convertor;
    }

    @Override
    public void end(String value) {
        // With a null convertor, the raw string is stored unchanged.
        accessor.setValue(convertor != null ? convertor.convert(value) : value, accessorIdentifier);
    }

}
