package androidx.databinding;

/**
 * The mapper DataBindingUtil creates, as the data-binding compiler generates it for an app: it
 * hands every lookup to the app's own mapper (and, through it, to the libraries' mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.welretro.likebyhashtags.DataBinderMapperImpl());
    }
}
