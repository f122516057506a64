// Stand-in for the data binding runtime's ViewDataBinding: the base of a layout's generated binding.
package androidx.databinding;

/**
 * This has none of the runtime's members, such as getRoot.
 */
public abstract class ViewDataBinding {
}
