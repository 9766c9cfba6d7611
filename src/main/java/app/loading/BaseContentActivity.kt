package app.loading

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen made of one layout: onCreate sets getLayoutId() as the content, then initView() binds
 * it. View models it gets are started with init().
 */
abstract class BaseContentActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
    }

    protected fun <T : BaseViewModel> T.init(): T {
        onCreate()
        return this
    }
}
