/*
 * Decodes a JSON array into InteractiveModel objects with fastjson and orders them with
 * ComparatorValues before returning them.
 */
package com.cydara.iFilmarts.api_client;

import com.alibaba.fastjson.JSON;
import com.cydara.iFilmarts.api_client.base.APIParser;
import com.cydara.iFilmarts.model.InteractiveModel;
import com.cydara.iFilmarts.model.base.ComparatorValues;

import java.util.Collections;
import java.util.List;

public class InteractiveParaser extends APIParser<List<InteractiveModel>>{

	@Override
	public List<InteractiveModel> parse(String data) throws Exception {
		return getInteractiveList(data);
	}
	
	public List<InteractiveModel> getInteractiveList(String jsonString) {
		List<InteractiveModel> interactiveList = JSON.parseArray(jsonString,InteractiveModel.class);
		
		// The sort works in place, and Collections.sort is stable, so items the comparator ranks
		// equal keep their order from the JSON array.
		Collections.sort(interactiveList, new ComparatorValues());
		
		return interactiveList;
	}

}
