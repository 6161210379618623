/*
 * Maps an itemId element whose optional target attribute goes into a public field and stays null
 * when absent.
 */
package com.android.ampml.model;

import net.pelsalio.android.fastdroidxml.annotation.XmlAttribute;
import net.pelsalio.android.fastdroidxml.annotation.XmlRootElement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@XmlRootElement(name = "itemId")
@Root(name = "itemId", strict = false)
public class ItemIdentifier {

	@XmlAttribute
	@Attribute(required = false)
	public String target;

}
