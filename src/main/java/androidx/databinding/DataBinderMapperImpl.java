package androidx.databinding;

/**
 * The mapper that DataBindingUtil looks up by this name. It hands every lookup to the app's own
 * mapper, which lists its dependencies in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dalveren.foody.driver.DataBinderMapperImpl());
  }
}
