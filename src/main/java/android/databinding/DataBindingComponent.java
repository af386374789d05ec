package android.databinding;

/**
 * The app's binding component. The binding compiler generates it, with one getter per binding
 * adapter class; the app's layouts use no such adapters, so it has no members.
 */
public interface DataBindingComponent {
}
