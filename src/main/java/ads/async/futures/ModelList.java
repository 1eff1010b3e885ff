/*
 * List of models that registers its class with ClassRegistry when loaded, sizes itself from the
 * source, and forwards close to its delegate.
 */
package ads.async.futures;

import java.io.Closeable;

public class ModelList extends BaseModelList implements Closeable {
    static {
        ClassRegistry.register(ModelList.class);
    }

    public ModelList(ModelSource source, ModelOptions options) {
        int size = source.size();
        initialize(source, size, options);
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public String toString() {
        String description = String.valueOf(this.delegate.toString());
        // The capacity adds 7: six characters for "model(" plus one for the closing ")".
        return new StringBuilder(description.length() + 7).append("model(").append(description).append(")").toString();
    }
}
