package com.lanrobex.chart;

/**
 * A named part of a container. Two parts are equal when they have the same class, the same name
 * and the same container.
 */
public abstract class ImagePart {
	protected final Container container;
	protected final String name;

	protected ImagePart(Container container, String name) {
		this.container = container;
		this.name = name;
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(container) + (name == null ? 0 : name.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ImagePart other = (ImagePart) obj;
		return container == other.container
				&& (name == null ? other.name == null : name.equals(other.name));
	}
}
