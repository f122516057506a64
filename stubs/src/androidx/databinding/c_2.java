// Stand-in for the data binding runtime's DataBindingComponent (obfuscated c_2).
package androidx.databinding;

public interface c_2 {
}
