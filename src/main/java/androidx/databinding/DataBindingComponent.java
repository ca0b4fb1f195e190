package androidx.databinding;

/**
 * The binding component interface the data-binding compiler generates for an app. The app's
 * layouts use no instance binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
