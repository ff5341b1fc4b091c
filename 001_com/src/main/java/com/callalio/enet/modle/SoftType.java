/*
 * Adds an optional list of subcategories. It is null until setCategories stores the given list
 * itself, not a copy.
 */
package com.callalio.enet.modle;

import java.util.List;

/** 资料类型（课件、教案……），可带细分类。 */
public class SoftType extends Option {
	private List<OptionItem> categories;

	public List<OptionItem> getCategories() {
		return categories;
	}

	public void setCategories(List<OptionItem> categories) {
		this.categories = categories;
	}
}
