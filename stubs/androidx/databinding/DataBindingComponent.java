// Stand-in for the interface the data-binding compiler generates in each app (androidx.databinding.DataBindingComponent).
// The app's bindings use no instance binding adapters, so it declares no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
