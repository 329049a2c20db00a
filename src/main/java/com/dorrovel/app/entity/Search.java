/*
 * Stores a search's keywords and creation date as a record, with no logic of its own.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

public class Search extends SugarRecord<Search>
{
    public String keywords;
    public String createdDate;
}
