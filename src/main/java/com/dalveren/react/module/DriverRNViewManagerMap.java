/*
 * Assembles the view managers React Native uses for the driver app's custom native views. The
 * static method creates each manager, names it through setName, and returns all of them in a new
 * list; for BaseViewManager subclasses that name is what getName reports. The shape matches the
 * class ReactViewManagerProcessor generates: a public static loadRNViewManager returning
 * List<ViewManager>, on a class implementing IReactViewManagerSign.
 */
package com.dalveren.react.module;

import android.gesture.GestureOverlayView;

import com.facebook.react.uimanager.ViewManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.dalveren.foody.driver.react.viewmanager.CircleProgressBarViewManager;
import com.dalveren.foody.driver.react.viewmanager.GestureOverlayViewManager;
import com.dalveren.foody.driver.react.viewmanager.HorizontalColumnChartViewManager;
import com.dalveren.foody.driver.react.viewmanager.LevelScrollViewManager;
import com.dalveren.foody.driver.react.viewmanager.MedalCarouselViewManager;
import com.dalveren.foody.driver.react.viewmanager.PdfViewManager;
import com.dalveren.foody.driver.react.viewmanager.SlideViewManager;
import com.dalveren.foody.driver.react.viewmanager.TierViewManager;
import com.dalveren.foody.driver.react.viewmanager.VerticalColumnChartViewManager;
import com.dalveren.foody.driver.react.viewmanager.WheelDatePickerViewManager;
import com.dalveren.foody.driver.react.viewmanager.edittext.AmountEditTextViewManager;
import com.dalveren.foody.driver.widgets.LevelScrollView;
import com.dalveren.foody.driver.widgets.MedalCarouselView;
import com.dalveren.foody.driver.widgets.WheelDatePicker;
import com.dalveren.foody.driver.widgets.slideview.SlideView;
import com.dalveren.react.interfaces.IReactViewManagerSign;

import java.util.ArrayList;
import java.util.List;

import income.chart.WeekChartView;

import app.circleprogress.CircleProgressContainer;

import amountinput.AmountEditTextView;

/**
 * DriverRNViewManagerMap
 * 注册Driver App下的RN ViewManager，并设置其在JS侧的名称
 *
 * @see #loadRNViewManager() 这个方法内容涵盖Android Driver App下的RNViewManager注册
 */
public class DriverRNViewManagerMap implements IReactViewManagerSign {

    /**
     * Each manager must be named before the list is used, because BaseViewManager.getName returns
     * null until setName runs. The type argument of each BaseViewManager is the native view class
     * that manager creates, for example PDFView for PdfViewManager.
     */
    public static List<ViewManager> loadRNViewManager() {
        List<ViewManager> viewManagers = new ArrayList<>();

        BaseViewManager<WheelDatePicker> wheelDatePickerView = new WheelDatePickerViewManager();
        wheelDatePickerView.setName("WheelDatePicker");

        BaseViewManager<MedalCarouselView> medalCarouselView = new MedalCarouselViewManager();
        // MedalCarouselViewManager is registered as TierScrollView, so the JavaScript component
        // name does not follow the class name.
        medalCarouselView.setName("TierScrollView");

        BaseViewManager<LevelScrollView> levelScrollView = new LevelScrollViewManager();
        levelScrollView.setName("LevelScrollView");

        // VerticalColumnChartViewManager manages WeekChartView views and is registered as
        // VerticalColumnChart.
        BaseViewManager<WeekChartView> weekChartView = new VerticalColumnChartViewManager();
        weekChartView.setName("VerticalColumnChart");

        // TierViewManager and HorizontalColumnChartViewManager are typed by their own classes. For
        // this code to compile, they only need a setName(String) method and to be ViewManager
        // subtypes.
        TierViewManager tieringView = new TierViewManager();
        tieringView.setName("TieringView");

        BaseViewManager<PDFView> pdfView = new PdfViewManager();
        pdfView.setName("PdfView");

        BaseViewManager<GestureOverlayView> gestureOverlayView = new GestureOverlayViewManager();
        gestureOverlayView.setName("GestureOverlayView");

        BaseViewManager<SlideView> slideView = new SlideViewManager();
        slideView.setName("SlideView");

        BaseViewManager<CircleProgressContainer> circleProgressBarView = new CircleProgressBarViewManager();
        circleProgressBarView.setName("CircleProgressBar");

        BaseViewManager<AmountEditTextView> amountTextInputView = new AmountEditTextViewManager();
        amountTextInputView.setName("AmountTextInput");

        HorizontalColumnChartViewManager horizontalColumnChartView = new HorizontalColumnChartViewManager();
        horizontalColumnChartView.setName("HorizontalColumnChart");

        // The eleven managers are added in the order they were created. A manager built above but
        // not added here is never registered.
        viewManagers.add(wheelDatePickerView);
        viewManagers.add(medalCarouselView);
        viewManagers.add(levelScrollView);
        viewManagers.add(weekChartView);
        viewManagers.add(tieringView);
        viewManagers.add(pdfView);
        viewManagers.add(gestureOverlayView);
        viewManagers.add(slideView);
        viewManagers.add(circleProgressBarView);
        viewManagers.add(amountTextInputView);
        viewManagers.add(horizontalColumnChartView);

        return viewManagers;
    }
}
