// Stand-in for the root mapper the data-binding compiler generates in each app (androidx.databinding.DataBinderMapperImpl,
// which DataBindingUtil instantiates): it hands DataBindingUtil the app's own generated mappers.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The app's mapper (with its collectDependencies) directly; the flexible-adapter one by name, loaded on
        // the first lookup that the app's mapper doesn't answer.
        addMapper(new com.tallatia.hbstore.DataBinderMapperImpl());
        addMapper("eu.davidea.flexibleadapter.databinding.DataBinderMapperImpl");
    }
}
