// Stand-in for TypeBuilder (ikidou.reflect), not served by any registry: builds generic types such as List<AuthUser> for Gson.
package ikidou.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class TypeBuilder {
    private final Class<?> raw;
    private final TypeBuilder parent;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    /** Starts the next type argument; endSubType() adds it and returns to this builder. */
    public TypeBuilder beginSubType(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    public TypeBuilder endSubType() {
        parent.args.add(build());
        return parent;
    }

    /** The raw class when no argument was added, else Gson's ParameterizedType raw<args...>. */
    public Type build() {
        return args.isEmpty() ? raw : TypeToken.getParameterized(raw, args.toArray(new Type[0])).getType();
    }
}
