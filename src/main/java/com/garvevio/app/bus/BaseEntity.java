package com.garvevio.app.bus;

import com.orm.SugarRecord;

/**
 * Base class of the locally stored entities (ConfigValue, ContentCache, Country): a Sugar ORM
 * record, so each subclass is a table with an id and save/find/delete. Abstract, so Sugar makes
 * no table for it.
 */
public abstract class BaseEntity extends SugarRecord {
}
