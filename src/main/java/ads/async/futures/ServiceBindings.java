/*
 * Holder of three binding sources. The first constructor argument becomes firstSource and the
 * third becomes thirdSource, even though the fields are declared in the opposite order.
 */
package ads.async.futures;

public final class ServiceBindings {
    public final BindingSource thirdSource;
    public final BindingSource secondSource;
    public final BindingSource firstSource;

    public ServiceBindings(BindingSource source1, BindingSource source2, BindingSource source3) {
        this.firstSource = source1;
        this.secondSource = source2;
        this.thirdSource = source3;
    }
}
