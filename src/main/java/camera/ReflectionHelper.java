package camera;

import java.lang.reflect.Method;

/**
 * The old hardware service's flashlight switch, called through reflection when the camera is
 * released. Nothing on current Android offers that service, so target and method stay null.
 */
public final class ReflectionHelper {
    public static Object target;
    public static Method method;

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
