/*
 * Builds one object per XML element. On start, the accessor creates a fresh object, and the
 * registered attribute processors fill it from the element's attributes. On end, the finished
 * object goes to the parent accessor under this element's name. Processors must be added before
 * the parser reaches the element, because they run only at start.
 */
package net.pelsalio.android.fastdroidxml.parser.listener;

import java.util.ArrayList;
import java.util.List;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.sax.ElementListener;

import org.xml.sax.Attributes;

public class TypeElementListener implements ElementListener {

    private final ObjectAccessor<?> accessor;

    private final ObjectAccessor<?> parentAccessor;

    private final String name;

    private final List<AttributeProcessor> attributeProcessors;

    public TypeElementListener(ObjectAccessor<?> accessor, ObjectAccessor<?> parentAccessor, String name) {
        this.attributeProcessors = new ArrayList<AttributeProcessor>();
        this.accessor = accessor;
        this.parentAccessor = parentAccessor;
        this.name = name;
    }

    @Override
    public void start(Attributes attributes) {
        try {
            // Any failure while creating the object is rethrown unchecked, because start cannot
            // declare checked exceptions.
            accessor.initObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (!attributeProcessors.isEmpty()) {
            // Processors run in the order they were added, and each one writes into the object
            // created just above.
            for (AttributeProcessor currentProcessor : attributeProcessors) {
                currentProcessor.processAttributes(attributes, accessor);
            }
        }
    }

    @Override
    public void end() {
        // The finished object is attached to the parent under this element's name. The root has
        // no parent; the parser returns its object.
        if (parentAccessor != null) {
            parentAccessor.setValue(accessor.getObject(), name);
        }
    }

    public void addAttributeProcessor(AttributeProcessor processor) {
        attributeProcessors.add(processor);
    }
}
