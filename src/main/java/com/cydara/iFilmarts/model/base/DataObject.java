/*
 * Marks a result type that fills itself from raw data of type T.
 */
package com.cydara.iFilmarts.model.base;

import com.cydara.iFilmarts.api_client.base.APIHelper;

public interface DataObject<T> extends APIHelper.ResultSet
{
  
  void parse(T data);
}
