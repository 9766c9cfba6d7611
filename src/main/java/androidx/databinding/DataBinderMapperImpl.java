package androidx.databinding;

/**
 * The mapper that DataBindingUtil looks up by this name. It hands every lookup to the app's own
 * mapper (com.dalveren.foody.driver.DataBinderMapperImpl, which lists its dependencies in turn),
 * loaded by its package name the first time a layout is not found.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.dalveren.foody.driver");
  }
}
