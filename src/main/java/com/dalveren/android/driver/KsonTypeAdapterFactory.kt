/*
 * Maps Gson's type requests to dedicated TypeAdapter classes for a fixed set of model types from
 * several feature packages, so those types do not fall through to Gson's reflection-based adapter.
 * Gson calls create with the type it needs, and the singleton walks an if-else chain of 64
 * assignability checks. For the first match it builds a new adapter and passes it the requesting
 * Gson. When nothing matches it returns null, which in Gson's factory protocol lets later
 * factories or the built-in ones handle the type. The factory only takes effect in a Gson built
 * with it registered through GsonBuilder.registerTypeAdapterFactory.
 */
package com.dalveren.android.driver

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.dalveren.foody.driver.announcement.AnnouncementContentTypeAdapter
import com.dalveren.foody.driver.announcement.AnnouncementRespTypeAdapter
import com.dalveren.foody.driver.announcement.ContentCardTypeAdapter
import com.dalveren.foody.driver.ar.data.TrackingMessageResponseTypeAdapter
import com.dalveren.foody.driver.ar.data.TrackingMsgTypeAdapter
import com.dalveren.foody.driver.ar.response.ActionContentDataTypeAdapter
import com.dalveren.foody.driver.ar.response.ActionContentV2TypeAdapter
import com.dalveren.foody.driver.ar.response.IdInfoV2TypeAdapter
import com.dalveren.foody.driver.ar.response.RichContent
import com.dalveren.foody.driver.ar.response.RichContentTypeAdapter
import com.dalveren.foody.driver.ar.response.SimpleActionListDataTypeAdapter
import com.dalveren.foody.driver.ar.response.SimpleActionV2TypeAdapter
import com.dalveren.foody.driver.benefit.data.BenefitOrdersDataTypeAdapter
import com.dalveren.foody.driver.benefit.data.BenefitOrdersResponseTypeAdapter
import com.dalveren.foody.driver.benefit.data.EntityBenefitOrderTypeAdapter
import com.dalveren.foody.driver.benefit.data.SPPAccountDataTypeAdapter
import com.dalveren.foody.driver.benefit.data.SPPAccountResponseTypeAdapter
import com.dalveren.foody.driver.coreserver.DriverCoreServerConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.AppGlobalConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import com.dalveren.foody.driver.global.config.data.AssignOrderConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.BIConfig
import com.dalveren.foody.driver.global.config.data.BIConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.BenefitConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.CityHierarchyIndexTypeAdapter
import com.dalveren.foody.driver.global.config.data.ConsentConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.DeviceOptimizeConfig
import com.dalveren.foody.driver.global.config.data.DeviceOptimizeConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.DyeingLogConfig
import com.dalveren.foody.driver.global.config.data.DyeingLogConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.FeedbackConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.GeoConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.InformationConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.LocationConfig
import com.dalveren.foody.driver.global.config.data.LocationConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.LoginConfig
import com.dalveren.foody.driver.global.config.data.LoginConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.OrderTypeIntervalItem
import com.dalveren.foody.driver.global.config.data.OrderTypeIntervalItemTypeAdapter
import com.dalveren.foody.driver.global.config.data.OrderTypeStrategy
import com.dalveren.foody.driver.global.config.data.OrderTypeStrategyTypeAdapter
import com.dalveren.foody.driver.global.config.data.PushChannelReconnectConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.ReportConfig
import com.dalveren.foody.driver.global.config.data.ReportConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.RnGrayStrategyConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.TermsConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.ThreadPoolMonitorConfigTypeAdapter
import com.dalveren.foody.driver.global.config.data.TimeStrategy
import com.dalveren.foody.driver.global.config.data.TimeStrategyTypeAdapter
import com.dalveren.foody.driver.global.config.data.UniversalLinkItem
import com.dalveren.foody.driver.global.config.data.UniversalLinkItemTypeAdapter
import com.dalveren.foody.driver.global.config.data.UpdateConfig
import com.dalveren.foody.driver.global.config.data.UpdateConfigTypeAdapter
import com.dalveren.foody.driver.global.init.tasks.network.interceptor.DirectionsResponseTypeAdapter
import com.dalveren.foody.driver.im.data.ChatQuickReplyConfigTypeAdapter
import com.dalveren.foody.driver.order.assiged.model.DriverIncentiveTypeAdapter
import com.dalveren.foody.driver.order.data.DriverDeliveryOrderTypeAdapter
import com.dalveren.foody.driver.order.data.RouteTypeAdapter
import com.dalveren.foody.driver.order.data.ShippingFeeItemsTypeAdapter
import com.dalveren.foody.driver.order.hub.model.HubSlotSummaryInfoTypeAdapter
import com.dalveren.foody.driver.order.push.GroupInfoTypeAdapter
import com.dalveren.foody.driver.order.push.cancel.CancelledDeliveryTypeAdapter
import com.dalveren.foody.driver.order.push.cancel.CancelledOrderTypeAdapter
import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoTypeAdapter
import com.dalveren.foody.driver.react.module.protocol.SystemSettingResponseTypeAdapter
import com.dalveren.foody.driver.react.protocol.DetailInfoTypeAdapter
import com.dalveren.foody.driver.react.protocol.LevelInfosTypeAdapter
import com.dalveren.foody.driver.selfregistration.entity.EntityApplicantTypeAdapter
import com.dalveren.foody.driver.selfregistration.entity.EntityKycRequestTypeAdapter
import com.dalveren.foody.driver.selfregistration.entity.EntityUploadProfileRespTypeAdapter
import com.dalveren.foody.driver.splash.model.SplashInfoTypeAdapter
import com.dalveren.foody.driver.test.pfbsearch.entity.EntityPFBDataTypeAdapter
import com.dalveren.foody.driver.test.pfbsearch.entity.EntityPFBErrorTypeAdapter
import com.dalveren.foody.driver.test.pfbsearch.entity.EntityPFBItemTypeAdapter
import com.dalveren.foody.driver.test.pfbsearch.entity.EntityPFBRespTypeAdapter
import com.dalveren.foody.driver.user.model.ApplicantDataTypeAdapter
import com.dalveren.foody.driver.workmanager.WorkConfigTypeAdapter
import ordercancel.CancelledDelivery
import ordercancel.CancelledOrder
import ordercancel.OrderCancelInfo
import app.order.info.GroupInfo
import delivery.DriverIncentive
import app.delivery.model.DriverDeliveryOrder
import app.delivery.model.Route
import app.delivery.model.ShippingFeeItems
import app.model.income.SlotIncomeSummary
import splash2.SplashInfo
import work.config.WorkConfig
import app.pfb.entity.EntityPFBData
import app.pfb.entity.EntityPFBItem
import app.pfb.entity.EntityPFBError
import app.pfb.entity.EntityPFBResp
import driver.detail.ApplicantData
import app.order.OrderIds
import app.order.SimpleActionListData
import app.order.ActionContentData
import app.order.ActionContentRecord
import app.order.SimpleActionV2
import app.action.data.TrackingMsg
import app.action.data.TrackingMessageResponse
import driver.config.DriverCoreServerConfig
import app.chat3.ChatQuickReplyConfig
import app.announcement2.ContentCard
import app.announcement2.AnnouncementContent
import app.announcement2.AnnouncementResp
import app.dto.SystemSettingResponse
import api.model.DetailInfo
import api.model.LevelInfos
import app.network8.DirectionsResponse
import app.config3.InformationConfig
import app.config3.CityHierarchyIndex
import app.config3.AppGlobalConfig
import app.config3.FeedbackConfig
import app.config3.GeoConfig
import app.config3.ConsentConfig
import app.config3.BenefitConfig
import app.config3.ThreadPoolMonitorConfig
import app.config3.PushChannelReconnectConfig
import app.config3.RnGrayStrategyConfig
import app.config3.TermsConfig
import benefit.BenefitOrdersData
import benefit.BenefitOrdersResponse
import benefit.EntityBenefitOrder
import benefit.SppAccountData
import benefit.SppAccountResponse
import entity.EntityApplicant
import entity.EntityKycRequest
import entity.EntityUploadProfileResp

/**
 * A Kotlin object with no fields, so there is one shared instance and create keeps no state
 * between calls. It can be registered in any number of Gson instances without them affecting each
 * other.
 */
object KsonTypeAdapterFactory : TypeAdapterFactory {
    /**
     * The custom getter returns the object itself on every read, so callers that ask for an
     * instance get the same singleton that the object name refers to. No second factory is ever
     * created; the property's type is inferred as KsonTypeAdapterFactory.
     */
    val instance get() = this

    // Returns the generated adapter of the first model type the raw type is assignable to, or null.
    override fun <T> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? =
        (if (OrderCancelInfo::class.java.isAssignableFrom(typeToken.rawType)) {
            // Matching runs from model type to requested raw type, so a request for
            // OrderCancelInfo or any subclass of it lands here and gets a fresh
            // OrderCancelInfoTypeAdapter. A request for Any or another supertype does not match,
            // because OrderCancelInfo is not assignable from Object.
            OrderCancelInfoTypeAdapter(gson)
        } else if (CancelledDelivery::class.java.isAssignableFrom(typeToken.rawType)) {
            // Branch order decides the winner. If a class is assignable to two listed model types,
            // only the earlier branch can fire, so moving a branch can change which adapter a
            // subtype receives.
            CancelledDeliveryTypeAdapter(gson)
        } else if (CancelledOrder::class.java.isAssignableFrom(typeToken.rawType)) {
            // Example: for TypeToken<CancelledOrder>, the two checks above are false unless
            // CancelledOrder is a subtype of OrderCancelInfo or CancelledDelivery, and this third
            // check is true. That makes three isAssignableFrom calls before
            // CancelledOrderTypeAdapter is built.
            CancelledOrderTypeAdapter(gson)
        } else if (GroupInfo::class.java.isAssignableFrom(typeToken.rawType)) {
            // A container request such as TypeToken<List<GroupInfo>> has raw type List, which
            // matches nothing in this chain. Gson's collection adapter then asks separately for
            // the element type GroupInfo, and that second request reaches this branch.
            GroupInfoTypeAdapter(gson)
        } else if (DriverIncentive::class.java.isAssignableFrom(typeToken.rawType)) {
            DriverIncentiveTypeAdapter(gson)
        } else if (DriverDeliveryOrder::class.java.isAssignableFrom(typeToken.rawType)) {
            // Each matching call constructs a new adapter object. Gson caches the adapter it gets
            // per type token inside one Gson instance, so the chain is normally walked about once
            // per type per Gson rather than on every serialisation.
            DriverDeliveryOrderTypeAdapter(gson)
        } else if (Route::class.java.isAssignableFrom(typeToken.rawType)) {
            RouteTypeAdapter(gson)
        } else if (ShippingFeeItems::class.java.isAssignableFrom(typeToken.rawType)) {
            ShippingFeeItemsTypeAdapter(gson)
        } else if (SlotIncomeSummary::class.java.isAssignableFrom(typeToken.rawType)) {
            // The adapter's name does not follow the model's name here (SlotIncomeSummary to
            // HubSlotSummaryInfoTypeAdapter). This branch is the only place the two are paired, so
            // a rename on either side has to be matched by type, not by name.
            HubSlotSummaryInfoTypeAdapter(gson)
        } else if (SplashInfo::class.java.isAssignableFrom(typeToken.rawType)) {
            SplashInfoTypeAdapter(gson)
        } else if (WorkConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            WorkConfigTypeAdapter(gson)
        } else if (EntityPFBData::class.java.isAssignableFrom(typeToken.rawType)) {
            // The four EntityPFB types are each tested on their own. If one of them inherits from
            // another, the subtype must come first in the chain, or it receives the parent's
            // adapter.
            EntityPFBDataTypeAdapter(gson)
        } else if (EntityPFBItem::class.java.isAssignableFrom(typeToken.rawType)) {
            EntityPFBItemTypeAdapter(gson)
        } else if (EntityPFBError::class.java.isAssignableFrom(typeToken.rawType)) {
            EntityPFBErrorTypeAdapter(gson)
        } else if (EntityPFBResp::class.java.isAssignableFrom(typeToken.rawType)) {
            EntityPFBRespTypeAdapter(gson)
        } else if (ApplicantData::class.java.isAssignableFrom(typeToken.rawType)) {
            ApplicantDataTypeAdapter(gson)
        } else if (OrderIds::class.java.isAssignableFrom(typeToken.rawType)) {
            // OrderIds is handled by IdInfoV2TypeAdapter, and ActionContentRecord, further down,
            // by ActionContentV2TypeAdapter. Searching for an adapter by its model's name will not
            // find these pairs.
            IdInfoV2TypeAdapter(gson)
        } else if (SimpleActionListData::class.java.isAssignableFrom(typeToken.rawType)) {
            SimpleActionListDataTypeAdapter(gson)
        } else if (ActionContentData::class.java.isAssignableFrom(typeToken.rawType)) {
            ActionContentDataTypeAdapter(gson)
        } else if (ActionContentRecord::class.java.isAssignableFrom(typeToken.rawType)) {
            ActionContentV2TypeAdapter(gson)
        } else if (SimpleActionV2::class.java.isAssignableFrom(typeToken.rawType)) {
            // isAssignableFrom also holds for interfaces, so if a model type here is an interface,
            // every implementing class requested from Gson gets that model's adapter.
            SimpleActionV2TypeAdapter(gson)
        } else if (RichContent::class.java.isAssignableFrom(typeToken.rawType)) {
            RichContentTypeAdapter(gson)
        } else if (TrackingMsg::class.java.isAssignableFrom(typeToken.rawType)) {
            TrackingMsgTypeAdapter(gson)
        } else if (TrackingMessageResponse::class.java.isAssignableFrom(typeToken.rawType)) {
            TrackingMessageResponseTypeAdapter(gson)
        } else if (DriverCoreServerConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            DriverCoreServerConfigTypeAdapter(gson)
        } else if (ChatQuickReplyConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            ChatQuickReplyConfigTypeAdapter(gson)
        } else if (ContentCard::class.java.isAssignableFrom(typeToken.rawType)) {
            ContentCardTypeAdapter(gson)
        } else if (AnnouncementContent::class.java.isAssignableFrom(typeToken.rawType)) {
            AnnouncementContentTypeAdapter(gson)
        } else if (AnnouncementResp::class.java.isAssignableFrom(typeToken.rawType)) {
            AnnouncementRespTypeAdapter(gson)
        } else if (SystemSettingResponse::class.java.isAssignableFrom(typeToken.rawType)) {
            SystemSettingResponseTypeAdapter(gson)
        } else if (DetailInfo::class.java.isAssignableFrom(typeToken.rawType)) {
            DetailInfoTypeAdapter(gson)
        } else if (LevelInfos::class.java.isAssignableFrom(typeToken.rawType)) {
            LevelInfosTypeAdapter(gson)
        } else if (DirectionsResponse::class.java.isAssignableFrom(typeToken.rawType)) {
            // DirectionsResponse's adapter comes from a network interceptor package. The chain
            // does not depend on where an adapter lives, only on its constructor taking the Gson
            // instance.
            DirectionsResponseTypeAdapter(gson)
        } else if (InformationConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            InformationConfigTypeAdapter(gson)
        } else if (CityHierarchyIndex::class.java.isAssignableFrom(typeToken.rawType)) {
            CityHierarchyIndexTypeAdapter(gson)
        } else if (AppGlobalConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            // From here to DeviceOptimizeConfig, types imported from app.config3 are interleaved
            // with types from the global.config.data package. A model's package has no effect on
            // matching; only its position in the chain does.
            AppGlobalConfigTypeAdapter(gson)
        } else if (ReportConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            ReportConfigTypeAdapter(gson)
        } else if (AssignOrderConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            AssignOrderConfigTypeAdapter(gson)
        } else if (FeedbackConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            FeedbackConfigTypeAdapter(gson)
        } else if (GeoConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            GeoConfigTypeAdapter(gson)
        } else if (ConsentConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            ConsentConfigTypeAdapter(gson)
        } else if (LocationConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            LocationConfigTypeAdapter(gson)
        } else if (TermsConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            TermsConfigTypeAdapter(gson)
        } else if (OrderTypeIntervalItem::class.java.isAssignableFrom(typeToken.rawType)) {
            // OrderTypeIntervalItem is tested before OrderTypeStrategy. If a class is ever
            // assignable to both, the interval item adapter is the one Gson receives.
            OrderTypeIntervalItemTypeAdapter(gson)
        } else if (OrderTypeStrategy::class.java.isAssignableFrom(typeToken.rawType)) {
            OrderTypeStrategyTypeAdapter(gson)
        } else if (UpdateConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            UpdateConfigTypeAdapter(gson)
        } else if (LoginConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            LoginConfigTypeAdapter(gson)
        } else if (UniversalLinkItem::class.java.isAssignableFrom(typeToken.rawType)) {
            UniversalLinkItemTypeAdapter(gson)
        } else if (TimeStrategy::class.java.isAssignableFrom(typeToken.rawType)) {
            TimeStrategyTypeAdapter(gson)
        } else if (ThreadPoolMonitorConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            ThreadPoolMonitorConfigTypeAdapter(gson)
        } else if (PushChannelReconnectConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            PushChannelReconnectConfigTypeAdapter(gson)
        } else if (BIConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            BIConfigTypeAdapter(gson)
        } else if (RnGrayStrategyConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            RnGrayStrategyConfigTypeAdapter(gson)
        } else if (DyeingLogConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            DyeingLogConfigTypeAdapter(gson)
        } else if (BenefitConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            BenefitConfigTypeAdapter(gson)
        } else if (DeviceOptimizeConfig::class.java.isAssignableFrom(typeToken.rawType)) {
            DeviceOptimizeConfigTypeAdapter(gson)
        } else if (EntityKycRequest::class.java.isAssignableFrom(typeToken.rawType)) {
            // The three self-registration entity types are matched by class alone. Their adapters
            // sit in a different package from the models, so both imports must change together if
            // either type moves.
            EntityKycRequestTypeAdapter(gson)
        } else if (EntityUploadProfileResp::class.java.isAssignableFrom(typeToken.rawType)) {
            EntityUploadProfileRespTypeAdapter(gson)
        } else if (EntityApplicant::class.java.isAssignableFrom(typeToken.rawType)) {
            EntityApplicantTypeAdapter(gson)
        } else if (BenefitOrdersResponse::class.java.isAssignableFrom(typeToken.rawType)) {
            BenefitOrdersResponseTypeAdapter(gson)
        } else if (EntityBenefitOrder::class.java.isAssignableFrom(typeToken.rawType)) {
            EntityBenefitOrderTypeAdapter(gson)
        } else if (SppAccountData::class.java.isAssignableFrom(typeToken.rawType)) {
            // SppAccountData and SppAccountResponse map to adapters whose names spell the prefix
            // in capitals. The pairing is by class, so the spelling difference has no effect at
            // runtime.
            SPPAccountDataTypeAdapter(gson)
        } else if (SppAccountResponse::class.java.isAssignableFrom(typeToken.rawType)) {
            SPPAccountResponseTypeAdapter(gson)
        } else if (BenefitOrdersData::class.java.isAssignableFrom(typeToken.rawType)) {
            // Last match attempt. For a type outside the list, such as String, all 64 checks run
            // and fail before the else. Each added branch therefore adds one more check to every
            // unmatched lookup, though Gson's cache limits this to about once per type.
            BenefitOrdersDataTypeAdapter(gson)
        } else {
            // Null tells Gson this factory declines the type, and Gson then asks the factories
            // registered after it. The trailing as? checks only that the value is some
            // TypeAdapter, since T is erased at runtime. Keeping each adapter paired with the
            // right model is therefore left entirely to this chain, and null passes through the
            // cast unchanged.
            null
        }) as? TypeAdapter<T>
}
