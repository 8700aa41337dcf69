package android.databinding;

/**
 * The app's binding-adapter component (what the data-binding compiler writes for each app); the
 * app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
