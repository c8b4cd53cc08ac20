package share.api;

/**
 * Final class that declares no members and cannot be subclassed.
 */
public final class ApiHelper {
}
