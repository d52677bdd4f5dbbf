/*
 * Checks, under Robolectric, that each binding class compiled into target/classes inflates against
 * a themed activity's inflater and leaves no view field null. It lists the binding class files on
 * disk and loads each one by reflection. It then calls each class's static
 * inflate(LayoutInflater), reads getRoot and reads every public View-typed field. The count
 * assertion ties the test to exactly 39 binding classes.
 */
package ir.dalsania.app

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Every hand-written binding inflates its layout (AppResources' numbers) and finds each view it binds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // activity_main's FragmentContainerView needs a FragmentActivity around it
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is applied before setup, so the inflater taken from the set-up activity
        // resolves the app theme's attributes.
        controller.get().setTheme(R.style.Theme_Dalsania)
        val inflater = LayoutInflater.from(controller.setup().get())
        // Relies on the working directory being the module root, with compiled classes under
        // target/classes. list() returns null if that directory is missing, and !! then fails the
        // test.
        val names = File("target/classes/ir/dalsania/app/databinding").list()!!
            .filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }.sorted()
        // Pins the number of binding classes, so adding or removing a binding fails here until
        // this count changes.
        assertEquals(39, names.size)
        for (name in names) {
            val binding = Class.forName("ir.dalsania.app.databinding.$name")
                .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            val root = binding.javaClass.getMethod("getRoot").invoke(binding) as View
            assertNotNull(name, root)
            // javaClass.fields sees only public fields. The field name in each message tells which
            // bound view came back null.
            binding.javaClass.fields.filter { View::class.java.isAssignableFrom(it.type) }
                .forEach { assertNotNull("$name.${it.name}", it.get(binding)) }
        }
    }
}
