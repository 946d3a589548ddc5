// Stand-in for the root mapper the data-binding compiler generates in each app (androidx.databinding.DataBinderMapperImpl,
// which DataBindingUtil instantiates): it hands DataBindingUtil the app's own generated mappers.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Added by name: MergedDataBinderMapper loads them (and their collectDependencies) on the first lookup.
        addMapper("com.tallatia.hbstore.DataBinderMapperImpl");
        addMapper("eu.davidea.flexibleadapter.databinding.DataBinderMapperImpl");
    }
}
