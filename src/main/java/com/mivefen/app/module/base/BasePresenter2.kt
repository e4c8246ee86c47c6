/*
 * Gives presenters a main-thread coroutine scope and two exception handlers that turn uncaught
 * coroutine failures into overridable callbacks. When a coroutine started with exceptionHandler
 * fails, the error is logged and handleError sorts it into handleHttpError or handleNetworkError.
 * handleNetworkError also shows a message on the view. A failure under dbExceptionHandler goes
 * straight to handleDbError. The scope is cancelled in onDetach, so every coroutine launched in it
 * stops when the view detaches.
 */
package com.mivefen.app.module.base

import android.util.Log
import java.io.EOFException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import retrofit2.HttpException
import retrofit2.Response

open class BasePresenter2<V : BaseView<*>> : BasePresenter<V>() {

    /**
     * MainScope pairs a SupervisorJob with the main dispatcher, so one failing child does not
     * cancel its siblings.
     */
    protected val scope = MainScope()

    /**
     * Added to a launch context, it only sees exceptions left uncaught in root coroutines.
     */
    protected val exceptionHandler: CoroutineExceptionHandler =
            ErrorReportHandler(CoroutineExceptionHandler.Key)
    protected val dbExceptionHandler: CoroutineExceptionHandler =
            DbErrorHandler(CoroutineExceptionHandler.Key)

    protected open fun handleDbError(throwable: Throwable) {
        Log.d("KPresenter", "handleDBError: $throwable")
    }

    protected open fun handleError(throwable: Throwable) {
        when (throwable) {
            is HttpException -> {
                // An HttpException without a response produces no callback at all.
                val response = throwable.response()
                if (null != response) {
                    val status = throwable.code()
                    val message = throwable.message()
                    handleHttpError(status, message, response)
                }
            }
            is UnknownHostException -> {
                // The numeric codes are fixed by exception type and are not taken from any server
                // reply.
                handleNetworkError(400, "无法连接到服务器")
            }
            is SocketTimeoutException -> {
                handleNetworkError(400, "链接超时")
            }
            is ConnectException -> {
                // ConnectException is a subclass of SocketException, so this branch has to stay
                // above that one to keep its own message.
                handleNetworkError(500, "链接失败")
            }
            is SocketException -> {
                handleNetworkError(500, "链接关闭")
            }
            is EOFException -> {
                handleNetworkError(500, "链接关闭")
            }
            is IllegalArgumentException -> {
                handleNetworkError(400, "参数错误")
            }
            is SSLException -> {
                handleNetworkError(500, "证书错误")
            }
            is NullPointerException -> {
                handleNetworkError(500, "数据为空")
            }
            else -> {
                // Any other type, including unexpected runtime errors, is printed and reported
                // with the generic message.
                throwable.printStackTrace()
                handleNetworkError(500, "未知错误")
            }
        }
    }

    protected open fun handleHttpError(status: Int, message: String, response: Response<*>) {
        Log.d("KPresenter", "handleHttpError() called with: code = $status, message = $message, response = $response")
    }

    protected open fun handleNetworkError(status: Int, message: String) {
        Log.d("KPresenter", "handleNetworkError() called with: code = $status, message = $message")
        getView().showError(message)
    }

    override fun onDetach() {
        super.onDetach()
        // The elvis branch only throws if the scope has no Job. Cancelling the job stops every
        // coroutine still running in scope.
        val job = scope.coroutineContext[Job.Key] ?: error("Scope cannot be cancelled because it does not have a job: $scope")
        job.cancel()
    }

    /**
     * It is an inner class so it can reach the presenter's overridable handlers. It is keyed with
     * CoroutineExceptionHandler.Key so the coroutine machinery finds it as the context's exception
     * handler.
     */
    private inner class ErrorReportHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            Log.d("KPresenter", "KPresenter: " + exception.message)
            handleError(exception)
        }
    }

    private inner class DbErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleDbError(exception)
        }
    }

    companion object {
    }
}
