/*
 * Declares no members of its own; all behaviour comes from BaseModel.
 */
package com.quatabex.ytmb.mvp.model;

import com.quatabex.ytmb.mvp.base.BaseModel;

public class MainModel extends BaseModel {
}
