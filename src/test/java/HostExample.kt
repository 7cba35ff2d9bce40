// The host example: plays the uni-app host's part and no more, so that every job of both plug-ins can be
// tried on one's own input. It runs under Robolectric, Android's host here, and stays out of the normal
// test run:  mvn -q test -Dtest=HostExample -Dcalls=examples/calls.txt
// Each line of the calls file is one JS call:
//   <module's JS name> <method> [json]   a @UniJSMethod method of a module that package.json registers
//   gtGooglePay <function> [json]        the ...ByJs function of the UTS plug-in uts.sdk.modules.gtGooglePay
//   install <package>                    installs that package on the device
//   # ...                                a comment

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.ObjectSerializer
import com.alibaba.fastjson.serializer.SerializeConfig
import io.dcloud.feature.uniapp.UniAppHookProxy
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val device = shadowOf(activity.packageManager)
        // Every installed app is signed: this one gets a certificate, as on a device.
        device.getInternalMutablePackageInfo(activity.packageName).signatures = arrayOf(Signature("host example".toByteArray()))
        UTSAndroid.setUniActivity(activity)
        SerializeConfig.getGlobalInstance().put(UTSJSONObject::class.java, ObjectSerializer { out, value, _, _, _ ->
            out.write((value as UTSJSONObject).toMap())
        })

        val plugin = JSON.parseObject(File("package.json").readText()).getJSONObject("_dp_nativeplugin").getJSONObject("android")
        val hooks = Class.forName(plugin.getString("hooksClass")).getDeclaredConstructor().newInstance() as UniAppHookProxy
        hooks.onCreate(activity.application)
        println("${plugin.getString("hooksClass")} onCreate -> done")
        val modules = plugin.getJSONArray("plugins").associate {
            val registered = it as JSONObject
            val module = Class.forName(registered.getString("class")).getDeclaredConstructor().newInstance() as UniModule
            module.mUniSDKInstance = UniSDKInstance(activity)
            registered.getString("name") to module
        }
        val uts = Class.forName("uts.sdk.modules.gtGooglePay.IndexKt")

        val lines = File(System.getProperty("calls")).readLines().map { it.trim() }
        for (line in lines.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val words = line.split(Regex("\\s+"), 3)
            val json = words.getOrNull(2)
            var replies = 0
            fun reply(value: Any?) {
                replies++
                println("$line -> ${JSON.toJSONString(value)}")
            }
            var waits = true
            try {
                when (words[0]) {
                    "install" -> {
                        device.installPackage(PackageInfo().apply { packageName = words[1] })
                        reply("installed")
                    }
                    "gtGooglePay" -> {
                        val function = uts.methods.first { it.name == words[1] + "ByJs" }
                        val callback = object : UTSCallback() {
                            override fun invoke(vararg args: Any?): Any? = reply(args.firstOrNull())
                        }
                        val params = io.dcloud.uts.JSON.parse(json ?: "{}")
                        function.invoke(null, *(if (function.parameterCount == 2) arrayOf(params, callback) else arrayOf(callback)))
                    }
                    else -> {
                        val module = modules.getValue(words[0])
                        val method = module.javaClass.methods.first { it.name == words[1] && it.isAnnotationPresent(UniJSMethod::class.java) }
                        waits = UniJSCallback::class.java in method.parameterTypes
                        val args = method.parameterTypes.map { type ->
                            if (type == UniJSCallback::class.java) UniJSCallback { reply(it) } else json?.let(JSON::parseObject)
                        }
                        val returned = method.invoke(module, *args.toTypedArray())
                        if (method.returnType != Void.TYPE) reply(returned)
                    }
                }
            } catch (e: InvocationTargetException) {
                reply("threw " + e.targetException)
            }
            // Replies may come from a worker thread through the main looper, or later on the main thread.
            val until = System.currentTimeMillis() + 5000
            do {
                shadowOf(Looper.getMainLooper()).idle()
                if (replies > 0 || !waits) break
                Thread.sleep(10)
            } while (System.currentTimeMillis() < until)
            if (replies == 0) println("$line -> (no reply)")
        }
    }
}
