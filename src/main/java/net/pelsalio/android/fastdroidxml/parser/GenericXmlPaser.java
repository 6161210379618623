/*
 * Turns an annotated model class into a tree of SAX element handlers, then uses that tree to fill
 * a model object from XML streams. init walks the model class recursively through getElementFor.
 * For each declared field or accepted public method, fillParentWithField registers a child element
 * handler, an attribute processor or a text listener. Members whose type carries XmlRootElement,
 * or Lists of such types, recurse with their own accessor, while simple members get an
 * ElementValueListener whose convertor is chosen by member type. parse prepares the root accessor,
 * feeds the stream to Xml.parse through the root element's content handler and returns the
 * accessor's object, so init must run before the first parse.
 */
package net.pelsalio.android.fastdroidxml.parser;

import android.util.Pair;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.pelsalio.android.fastdroidxml.accessor.ObjectAccessor;
import net.pelsalio.android.fastdroidxml.annotation.DatePattern;
import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlElementWrapper;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;
import net.pelsalio.android.fastdroidxml.annotation.XmlValue;
import net.pelsalio.android.fastdroidxml.convertor.BooleanConvertor;
import net.pelsalio.android.fastdroidxml.convertor.DateConvertor;
import net.pelsalio.android.fastdroidxml.convertor.IntegerConvertor;
import net.pelsalio.android.fastdroidxml.convertor.NoConversionConvertor;
import net.pelsalio.android.fastdroidxml.convertor.XmlValueConvertor;
import net.pelsalio.android.fastdroidxml.parser.listener.AttributeProcessor;
import net.pelsalio.android.fastdroidxml.parser.listener.ElementValueListener;
import net.pelsalio.android.fastdroidxml.parser.listener.TypeElementListener;
import net.pelsalio.android.fastdroidxml.sax.Element;
import net.pelsalio.android.fastdroidxml.sax.EndTextElementListener;
import net.pelsalio.android.fastdroidxml.sax.RootElement;
import net.pelsalio.android.fastdroidxml.utils.ReflectionHelper;

import org.xml.sax.ContentHandler;

public class GenericXmlPaser<T> implements IFastDroidXMLParser<T> {

  /**
   * Compared with annotation name and namespace values; a part equal to it counts as not given, so
   * a derived name or an empty namespace is used instead.
   */
  private final static String DEFAULT_VALUE = "##default";
  private final Class<T> modelClass;
  /**
   * Null until init builds it, and getContentHandler dereferences it, so parse needs init first.
   */
  private RootElement rootElement;
  /**
   * Root accessor shared by every parse on this instance: the root listener writes into it, and
   * parse prepares it with initObject and returns its object.
   */
  private final ObjectAccessor<T> accessor;

  /**
   * Builds nothing yet; the handler tree exists only after init.
   */
  public GenericXmlPaser(Class<T> modelClass, ObjectAccessor<T> accessor) {
    super();
    this.modelClass = modelClass;
    this.accessor = accessor;
  }

  public T parse(InputStream inputStream) throws Exception {
    // Uses UTF-8 when the caller gives no encoding.
    return parse(inputStream, Xml.Encoding.UTF_8);
  }

  public T parse(InputStream inputStream, Xml.Encoding encoding) throws Exception {
    final ObjectAccessor<T> objectAccessor = getObjectAccessor();
    // Prepared before Xml.parse so that the listeners, which hold this same accessor, write into
    // the object it sets up; the object is read back only after parsing finishes.
    objectAccessor.initObject();
    Xml.parse(inputStream, encoding, getContentHandler());
    return objectAccessor.getObject();
  }

  /**
   * Builds the handler tree from the model class, passing no parent so getElementFor takes its
   * root branch. Any failure, including an unsupported member type or a missing XmlRootElement, is
   * wrapped in ParserConfigurationException. Calling it again replaces the tree with a new
   * RootElement. It returns this so it can be chained after the constructor.
   */
  public GenericXmlPaser<T> init() {
    try {
      rootElement = (RootElement) getElementFor(getModelClass(), null, null, null);
    } catch (Exception e) {
      throw new ParserConfigurationException(e);
    }
    return this;
  }

  /**
   * Routes one member by its annotation, checked in the order XmlElement, XmlAttribute, XmlValue,
   * so a member carrying several is handled only by the first, and a member with none registers
   * nothing. parent is the enclosing type's element, parentListener is its TypeElementListener,
   * and parentAccessor receives this member's value.
   */
  protected void fillParentWithField(AccessibleObject field, Element parent,
      TypeElementListener parentListener, ObjectAccessor<?> parentAccessor) throws Exception {
    final Class<?> accessorType = getTypeOfAccessible(field);
    final XmlElement annotationElement = field.getAnnotation(XmlElement.class);
    final XmlAttribute annotationAttribute = field.getAnnotation(XmlAttribute.class);
    final XmlValue annotationValue = field.getAnnotation(XmlValue.class);
    final Pair<String, String> name;
    // Resolved for every member but used only by the attribute branch; element names are resolved
    // again inside processXmlElement.
    name = getElementNameForAccessible(field);
    if (annotationElement != null) {
      processXmlElement(field, parent, parentAccessor, accessorType);
    } else if (annotationAttribute != null) {
      // Attribute values are applied by the enclosing type's listener, keyed by the member
      // identifier and converted according to the member type.
      parentListener.addAttributeProcessor(new AttributeProcessor(name,
          getAccessorIdentifier(field), getConvertorForAccessibleObject(field)));
    } else if (annotationValue != null) {
      // XmlValue binds the enclosing element's own text, not a child's, to this member.
      parent.setEndTextElementListener(new ElementValueListener(parentAccessor,
          getAccessorIdentifier(field), getConvertorForAccessibleObject(field)));
    }
  }

  /**
   * Value type of a member: a field's declared type, a getter's return type or a setter's first
   * parameter type. Getters are tested first through ReflectionHelper, and other methods give
   * null.
   */
  private Class<?> getTypeOfAccessible(AccessibleObject field) {
    Class<?> result = null;
    if (field instanceof Field) {
      result = ((Field) field).getType();
    } else if (field instanceof Method) {
      final Method method = (Method) field;
      if (ReflectionHelper.isGetter(method)) {
        result = method.getReturnType();
      } else if (ReflectionHelper.isSetter(method)) {
        result = method.getParameterTypes()[0];
      }
    }
    return result;
  }

  private Pair<String, String> getDefaultXmlNameFromAccessible(AccessibleObject field) {
    return getDefaultXmlNameFromAccessible(field, true);
  }

  /**
   * With the List check on, a List member whose item class carries XmlRootElement is named after
   * that class: a List<OrderLine> field lines, with no explicit name on OrderLine, yields ("",
   * "orderLine"). Otherwise the namespace is empty and the name is the field name, or, for a
   * method, the name left by ReflectionHelper.removeGetterSetterPrefix with its first letter
   * lowercased. Wrapper names pass false so they keep the member's own name.
   */
  private Pair<String, String> getDefaultXmlNameFromAccessible(AccessibleObject field,
      boolean withGenericListParameterCheck) {
    Pair<String, String> result = null;
    if (withGenericListParameterCheck) {
      final Class<?> type = getTypeOfAccessible(field);
      final Class<?> parameterizedType = getGenericParameterOfType(getParametrizedTypeFromAccessibleObject(field));
      if (type == List.class && isComplexElement(parameterizedType)) {
        result = getElementNameForClass(parameterizedType);
      }
    }
    if (result == null) {
      if (field instanceof Field) {
        result = new Pair("", ((Field) field).getName());
      } else if (field instanceof Method) {
        final Method method = (Method) field;
        final String methodName = method.getName();
        result =
            new Pair("", firstCharacterToLowerCase(ReflectionHelper.removeGetterSetterPrefix(methodName)));
      }
    }
    return result;
  }

  /**
   * Accessors and listeners are keyed by the raw Java name, not the XML name, so a method member
   * is identified by its full method name, such as getTitle.
   */
  private String getAccessorIdentifier(AccessibleObject field) {
    String result = null;
    if (field instanceof Field) {
      result = ((Field) field).getName();
    } else if (field instanceof Method) {
      result = ((Method) field).getName();
    }
    return result;
  }

  /**
   * Complex members recurse into their own type's handlers. A simple member gets a child element
   * named from its annotation or default, and that element's end text is converted and set on
   * parentAccessor.
   */
  private void processXmlElement(AccessibleObject field, Element parent,
      ObjectAccessor<?> parentAccessor, Class<?> accessorType) throws Exception {
    if (isComplexElementAccessor(field)) {
      processComplexXmlElement(field, parent, parentAccessor, accessorType);
    } else {
      final Pair<String, String> namespaceAndName = getElementNameForAccessible(field);
      final Element currentAccessibleElement =
          parent.getChild(namespaceAndName.first, namespaceAndName.second);
      // Unsupported member types fail here during init, because the convertor lookup throws
      // ParserConfigurationException.
      currentAccessibleElement.setEndTextElementListener(getSimpleElementListenerFor(field,
          parentAccessor));
    }
  }

  /**
   * Name and namespace are resolved separately. Each is taken from XmlElement, or from
   * XmlAttribute when XmlElement is absent, unless it equals ##default, and otherwise falls back
   * to getDefaultXmlNameFromAccessible. For example, a field count whose XmlElement has name id
   * and namespace ##default resolves to ("", "id").
   */
  private Pair<String, String> getElementNameForAccessible(AccessibleObject field) {
    final Pair<String, String> defaultName = getDefaultXmlNameFromAccessible(field);
    String name = null;
    String namespace = null;
    final XmlElement annotationElement = field.getAnnotation(XmlElement.class);
    if (annotationElement != null) {
      if (!DEFAULT_VALUE.equals(annotationElement.name())) {
        name = annotationElement.name();
      }
      if (!DEFAULT_VALUE.equals(annotationElement.namespace())) {
        namespace = annotationElement.namespace();
      }
    } else {
      final XmlAttribute annotationAttribute = field.getAnnotation(XmlAttribute.class);
      if (annotationAttribute != null) {
        if (!DEFAULT_VALUE.equals(annotationAttribute.name())) {
          name = annotationAttribute.name();
        }
        if (!DEFAULT_VALUE.equals(annotationAttribute.namespace())) {
          namespace = annotationAttribute.namespace();
        }
      }
    }
    if (namespace == null) {
      namespace = defaultName.first;
    }
    if (name == null) {
      name = defaultName.second;
    }
    return new Pair(namespace, name);
  }

  /**
   * XmlElementWrapper puts the items under an extra wrapper child of parent. Without it, the
   * complex element, or each List item element, is registered directly under parent. Either way
   * the item handlers deliver their objects to parentAccessor under this member's identifier.
   */
  private void processComplexXmlElement(AccessibleObject field, Element parent,
      ObjectAccessor<?> parentAccessor, Class<?> accessorType) throws Exception {
    final XmlElementWrapper wrapper = field.getAnnotation(XmlElementWrapper.class);
    if (wrapper != null) {
      processXmlElementWrapper(field, parent, parentAccessor, accessorType, wrapper);
    } else {
      final Class<?> elementClass;
      // For a List, the item class drives the child element; otherwise the member's own type does.
      if (accessorType == List.class) {
        elementClass = getGenericParameterOfList(field);
      } else {
        elementClass = accessorType;
      }
      // register the complex element (or list item element) directly under the parent
      getElementFor(elementClass, parent, parentAccessor, getAccessorIdentifier(field));
    }
  }

  /**
   * Item class of a List member. Non-List members throw IllegalArgumentException, and a raw List,
   * or one whose argument is not a concrete class such as List<?> or List<T>, throws
   * ParserConfigurationException.
   */
  private Class<?> getGenericParameterOfList(AccessibleObject field)
      throws ParserConfigurationException {
    final Class<?> accessorType;
    accessorType = getTypeOfAccessible(field);
    if (accessorType != List.class) {
      throw new IllegalArgumentException("Type of AccessibleObject must be List but here is "
                                         + accessorType.getName());
    }
    final Class<?> result =
        getGenericParameterOfType(getParametrizedTypeFromAccessibleObject(field));
    if (result == null) {
      throw new IFastDroidXMLParser.ParserConfigurationException(XmlElementWrapper.class.getSimpleName()
                                                                 + " annotation is alowed for fields or getters of parametrized "
                                                                 + List.class.getSimpleName()
                                                                 + " type only");
    }
    return result;
  }

  /**
   * The wrapper takes the member's own name, since the List check is off here, while its items
   * take the item class's element name. For a List<OrderLine> field lines with default names,
   * items are read from lines/orderLine under parent.
   */
  private void processXmlElementWrapper(AccessibleObject field, Element parent,
      ObjectAccessor<?> parentAccessor, Class<?> accessorType, XmlElementWrapper wrapper)
      throws Exception {
    final Pair<String, String> defaultWrapperName = getDefaultXmlNameFromAccessible(field, false);
    final String wrapperElementName;
    if (DEFAULT_VALUE.equals(wrapper.name())) {
      wrapperElementName = defaultWrapperName.second;
    } else {
      wrapperElementName = wrapper.name();
    }
    final String wrapperElementNamespace;
    if (DEFAULT_VALUE.equals(wrapper.namespace())) {
      wrapperElementNamespace = defaultWrapperName.first;
    } else  {
      wrapperElementNamespace = wrapper.namespace();
    }
    // Checked before parent.getChild is called, so a non-List member fails before any wrapper
    // handler is registered.
    if (accessorType != List.class) {
      throw new IFastDroidXMLParser.ParserConfigurationException(XmlElementWrapper.class.getSimpleName()
                                                                 + " annotation is alowed for fields or getters of type "
                                                                 + List.class.getSimpleName()
                                                                 + " only");
    }
    final Class<?> parameterClass = getGenericParameterOfList(field);
    getElementFor(parameterClass, parent.getChild(wrapperElementNamespace, wrapperElementName), parentAccessor, getAccessorIdentifier(field));
  }

  /**
   * Returns the first type argument only when it is a concrete Class; null input, no arguments,
   * wildcards, type variables and nested generics all give null.
   */
  private Class<?> getGenericParameterOfType(ParameterizedType genericType) {
    Type[] genericTypeActualTypes = null;
    if (genericType != null) {
      genericTypeActualTypes = genericType.getActualTypeArguments();
    }
    return (genericTypeActualTypes != null && genericTypeActualTypes.length > 0 && genericTypeActualTypes[0] instanceof Class) ? (Class<?>) genericTypeActualTypes[0] : null;
  }

  /**
   * Lowercases only the first character, so OrderLine gives orderLine; an empty name throws
   * StringIndexOutOfBoundsException.
   */
  private String firstCharacterToLowerCase(String name) {
    return name.substring(0, 1).toLowerCase() + name.substring(1);
  }

  /**
   * Element name of a model class: the XmlRootElement namespace or an empty one, plus its name or
   * the simple class name with a lowercased first letter. A class without XmlRootElement throws
   * ParserConfigurationException, which is how getElementFor rejects unannotated types.
   */
  private Pair<String, String> getElementNameForClass(Class<?> clazz)
      throws ParserConfigurationException {
    final XmlRootElement annotationRoot = clazz.getAnnotation(XmlRootElement.class);
    String elementNamespace = "";
    String elementNameFromAnnotation = null;
    if (annotationRoot == null) {
      throw new IFastDroidXMLParser.ParserConfigurationException("Root element annotation is missing in class "
                                                                 + clazz.getName());
    } else {
      if (!DEFAULT_VALUE.equals(annotationRoot.namespace())) {
        elementNamespace = annotationRoot.namespace();
      }
      if (!DEFAULT_VALUE.equals(annotationRoot.name())) {
        elementNameFromAnnotation = annotationRoot.name();
      }
    }
    String elementName = null;
    if (elementNameFromAnnotation == null) {
      elementName = firstCharacterToLowerCase(clazz.getSimpleName());
    } else {
      elementName = elementNameFromAnnotation;
    }
    return new Pair(elementNamespace, elementName);
  }

  /**
   * Child case: a fresh accessor is created, and a TypeElementListener hands its object to the
   * parent accessor under targetAttribute. Root case: the parser's accessor is used, and its
   * listener has no parent and only fills the root attributes. Members are then processed against
   * the element.
   */
  protected Element getElementFor(Class<?> elementClass, Element parent,
      ObjectAccessor<?> parentAccessor, String targetAttribute) throws Exception {
    final XmlRootElement annotationRoot = elementClass.getAnnotation(XmlRootElement.class);
    Element result = null;
    final TypeElementListener elementListener;
    ObjectAccessor<?> currentElementAccessor;
    final Pair<String, String> elementNamespaceAndName;
    // Throws for classes without XmlRootElement, so annotationRoot is non-null when its accessor
    // is read below.
    elementNamespaceAndName = getElementNameForClass(elementClass);
    if (parent != null) {
      result = parent.getChild(elementNamespaceAndName.first, elementNamespaceAndName.second);
      // The accessor class is instantiated once per child registration, during init, and that one
      // instance serves every occurrence of the element while parsing.
      final Class<?> accessorClass = annotationRoot.accessor();
      try {
        // Try to get a constructor with only the class
        final Constructor<?> accessorConstructor =
            accessorClass.getConstructor(new Class<?>[] {Class.class});
        currentElementAccessor =
            (ObjectAccessor<?>) accessorConstructor.newInstance(elementClass);

      } catch (NoSuchMethodException e) {
        // getConstructor finds only public constructors, so a non-public Class constructor also
        // lands here and the no-arg constructor is used.
        currentElementAccessor = (ObjectAccessor<?>) accessorClass.newInstance();
      }
      elementListener =
          new TypeElementListener(currentElementAccessor, parentAccessor, targetAttribute);
      result.setElementListener(elementListener);

    } else {
      // The root case builds a new RootElement, whose content handler parse later uses.
      result = new RootElement(elementNamespaceAndName.first, elementNamespaceAndName.second);
      elementListener = new TypeElementListener(accessor, null, null);
      result.setElementListener(elementListener);
      currentElementAccessor = accessor;
    }
    // Members are processed against this element and its listener, so child types recurse
    // depth-first while init runs.
    final List<AccessibleObject> accessors = getAccessors(elementClass);
    if (accessors != null && !accessors.isEmpty()) {
      for (AccessibleObject field : accessors) {
        fillParentWithField(field, result, elementListener, currentElementAccessor);
      }
    }
    return result;
  }

  /**
   * Collects the declared fields of clazz alone, of any visibility, then the public methods,
   * inherited ones included, that ReflectionHelper.isValidMethodForAnnotation accepts. A property
   * annotated on both its field and its method is processed once for each.
   */
  private List<AccessibleObject> getAccessors(Class<?> clazz) {
    final List<AccessibleObject> accessors = new ArrayList<AccessibleObject>();
    accessors.addAll(Arrays.asList(clazz.getDeclaredFields()));
    final Method[] methods = clazz.getMethods();
    if (methods != null && methods.length > 0) {
      for (Method method : methods) {
        if (ReflectionHelper.isValidMethodForAnnotation(method)) {
          accessors.add(method);
        }
      }
    }
    return accessors;
  }

  /**
   * Pairs the member's convertor with an ElementValueListener that sets the converted text on
   * parentAccessor under the member identifier; subclasses may override it to change how simple
   * elements are handled.
   */
  protected EndTextElementListener getSimpleElementListenerFor(AccessibleObject accessibleObject,
      ObjectAccessor<?> parentAccessor) {
    final XmlValueConvertor convertor = getConvertorForAccessibleObject(accessibleObject);
    EndTextElementListener result = null;
    if (convertor != null) {
      result =
          new ElementValueListener(parentAccessor, getAccessorIdentifier(accessibleObject),
              convertor);
    }
    return result;
  }

  /**
   * A member is complex when its type carries XmlRootElement, or when it is a List whose item
   * class does; && binds tighter than ||, so the item check applies only to the List case.
   */
  private boolean isComplexElementAccessor(AccessibleObject field) {
    final Class<?> fieldClass = getTypeOfAccessible(field);
    return isComplexElement(fieldClass)
           || (fieldClass == List.class)
           && isComplexElement(getGenericParameterOfType(getParametrizedTypeFromAccessibleObject(field)));
  }

  /**
   * Accepts null, which getGenericParameterOfType returns for raw or non-class List arguments.
   */
  private boolean isComplexElement(Class<?> clazz) {
    return (clazz != null && clazz.getAnnotation(XmlRootElement.class) != null);
  }

  /**
   * Chooses a convertor from the member's type: String and List<String> pass text through, Integer
   * or int and Boolean or boolean are parsed, and Date uses the member's DatePattern values or
   * null. Any other type, including List<Integer>, throws ParserConfigurationException during
   * init, naming the member and its declaring class. A new convertor is made on each call, so each
   * Date member gets its own DateConvertor.
   */
  private XmlValueConvertor getConvertorForAccessibleObject(AccessibleObject accessibleObject) {
    final XmlValueConvertor result;
    final Class<?> clazz = getTypeOfAccessible(accessibleObject);
    if (String.class == clazz
        || (List.class == clazz && getGenericParameterOfType(getParametrizedTypeFromAccessibleObject(accessibleObject)) == String.class)) {
      result = new NoConversionConvertor();
    } else if (Integer.class == clazz || int.class == clazz) {
      result = new IntegerConvertor();
    } else if (Boolean.class == clazz || boolean.class == clazz) {
      result = new BooleanConvertor();
    } else if (Date.class == clazz) {
      final DatePattern patternDeclaration = accessibleObject.getAnnotation(DatePattern.class);
      result =
          new DateConvertor(patternDeclaration != null ? patternDeclaration.value() : null);
    } else {
      Class<?> declaringClass = null;
      if (accessibleObject instanceof Field) {
        declaringClass = ((Field) accessibleObject).getDeclaringClass();
      } else if (accessibleObject instanceof Method) {
        declaringClass = ((Method) accessibleObject).getDeclaringClass();
      }
      throw new IFastDroidXMLParser.ParserConfigurationException("Conversion of String to type " + clazz.getName()
                                                                 + " not supported. "
                                                                 + "Accessor name: "
                                                                 + getAccessorIdentifier(accessibleObject)
                                                                 + ". Declaring class: "
                                                                 + declaringClass.getName());
    }
    return result;
  }

  /**
   * Returns null for non-generic types. For a setter its first parameter type is inspected.
   */
  private ParameterizedType getParametrizedTypeFromAccessibleObject(AccessibleObject field) {
    Type result = null;
    if (field instanceof Field) {
      result = ((Field) field).getGenericType();
    } else if (field instanceof Method && ReflectionHelper.isSetter((Method) field)) {
      result = ((Method) field).getGenericParameterTypes()[0];
    } else if (field instanceof Method) {
      result = ((Method) field).getGenericReturnType();
    }
    // Plain classes and other Type kinds become null, so callers only need a null check.
    if (result instanceof ParameterizedType) {
      result = (ParameterizedType) result;
    } else {
      result = null;
    }
    return (ParameterizedType) result;
  }

  public Class<T> getModelClass() {
    return modelClass;
  }

  /**
   * parse reads the root accessor through this method.
   */
  protected ObjectAccessor<T> getObjectAccessor() {
    return accessor;
  }

  /**
   * Delegates to the handler tree that init built.
   */
  protected ContentHandler getContentHandler() {
    return rootElement.getContentHandler();
  }

}
