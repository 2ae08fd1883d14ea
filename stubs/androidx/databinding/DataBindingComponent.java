/*
 * Replacement for androidx.databinding.DataBindingComponent, which the data binding compiler
 * generates for each app (its runtime is not served). It would hold getters for binding adapters
 * that are instance methods; the app's bindings only call static adapters, so it declares none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
