// Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow, not served): the base class of the SDK's bookmark
// models. No member of it is called, so it holds none; the generated *_Table adapters stay out of the build.
package com.raizlabs.android.dbflow.structure;

public class BaseModel {
}
