package androidx.databinding;

/**
 * The data binding compiler generates this interface (one getter per binding-adapter class); the
 * runtime references it but does not ship it. The app has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
