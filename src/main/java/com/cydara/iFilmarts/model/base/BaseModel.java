package com.cydara.iFilmarts.model.base;

import java.io.Serializable;

/**
 * Base of the models filled from the server's JSON; order is what ComparatorValues sorts by.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = "";
	public int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
