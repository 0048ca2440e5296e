/*
 * Base for presenters that pair a model with a view. attachView holds the view only weakly, wraps
 * it in a dynamic proxy and creates the model when none exists. Subclasses reach both through
 * getModel and getView. While the view is attached, proxy calls go to the real view. Otherwise
 * they return null, so callbacks arriving after detachView do nothing.
 */
package com.tordabex.home.presenter;

import com.tordabex.home.View.Dismissible;
import com.tordabex.home.model.BaseModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<M extends BaseModel, V extends Dismissible> {
    protected M model;
    private WeakReference<V> viewRef;

    private V viewProxy;

    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        Class cls = view.getClass();
        // The proxy implements only the interfaces declared directly by the view's class, so V's
        // methods must be among them.
        viewProxy = (V) Proxy.newProxyInstance(cls.getClassLoader(),
                cls.getInterfaces(), new ViewInvocationHandler(viewRef));
        // The model survives repeated attachView calls and is only created when null, for example
        // after detachView.
        if (model == null) {
            model = createModel();
        }

    }

    public void detachView() {
        // Dropping the model means the next attachView builds a fresh one.
        model = null;
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
        }
    }


    protected abstract M createModel();

    protected M getModel() {
        return model;
    }

    protected V getView() {
        return viewProxy;
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    private class ViewInvocationHandler implements InvocationHandler {
        // Weak like viewRef, so the proxy does not keep a destroyed view alive.
        private WeakReference<? extends Dismissible> view;

        ViewInvocationHandler(WeakReference<? extends Dismissible> view) {
            this.view = view;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (isViewAttached()) {
                // isViewAttached checks the presenter's current viewRef, which detachView sets to
                // null, before the call is forwarded to the referenced view.
                return method.invoke(view.get(), args);
            }
            return null;
        }
    }
}
