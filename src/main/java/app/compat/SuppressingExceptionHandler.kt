package app.compat

open class SuppressingExceptionHandler {
    object AndroidVersion {
        // Read reflectively; null when not running on Android or the value is not positive
        val SDK_INT: Int? = try {
            val sdkInt = Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null)
            (sdkInt as? Int)?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = AndroidVersion.SDK_INT
        // Throwable.addSuppressed exists only from API 19, so older devices drop the exception.
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        }
    }
}
