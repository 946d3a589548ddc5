/*
 * Carries a notification's text, link and type, which default to an empty string and Internal, so
 * getters return non-null until a setter stores null. Setters return this so calls chain, and
 * MessageType.getMessageTypeByName turns a loose type string into a constant.
 */
package com.quarelix.android.common.notifications.models;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

	public enum MessageType {
		Internal, Catalog, Product, Website;
		
		/**
		 * Aliases are checked first, ignoring case: "web" or "webpage" give Website and "catalog"
		 * or "catalogue" give Catalog. Otherwise a constant's own name must match, e.g.
		 * "INTERNAL". Null or unknown input gives Internal.
		 */
		public static MessageType getMessageTypeByName(String typeStr) {
			if ("web".equalsIgnoreCase(typeStr)
					|| "webpage".equalsIgnoreCase(typeStr)) {
				return MessageType.Website;
			} else if ("catalog".equalsIgnoreCase(typeStr)
					|| "catalogue".equalsIgnoreCase(typeStr)) {
				return MessageType.Catalog;
			} else if ("product".equalsIgnoreCase(typeStr)) {
				return MessageType.Product;
			} else {
				for (MessageType type : values()) {
					if (type.name().equalsIgnoreCase(typeStr)) {
						return type;
					}
				}
				return MessageType.Internal;
			}
		}
	}
	
	private static final long serialVersionUID = -4606458059935063610L;

	protected String message = "";
	
	protected String link = "";
	
	protected MessageType type = MessageType.Internal;

	public String getLink() {
		return link;
	}
	
	public String getMessage() {
		return message;
	}

	public MessageType getType() {
		return type;
	}

	public NotificationMessage setLink(String link) {
		this.link = link;
		return this;
	}
	
	public NotificationMessage setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public NotificationMessage setType(MessageType type) {
		this.type = type;
		return this;
	}
}
