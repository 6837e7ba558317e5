package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates, as the data-binding compiler writes it for the app: it
 * merges the app's mapper, which brings in the adapters library's mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lanvedex.rangerapp.DataBinderMapperImpl());
  }
}
