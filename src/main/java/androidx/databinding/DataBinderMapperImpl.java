package androidx.databinding;

/**
 * DataBindingUtil's static initializer creates androidx.databinding.DataBinderMapperImpl, which the
 * data binding compiler would generate; it hands every layout to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    public DataBinderMapperImpl() {
        addMapper(new com.lu.linkedunion.DataBinderMapperImpl());
    }
}
