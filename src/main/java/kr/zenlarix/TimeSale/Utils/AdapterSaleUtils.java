/*
 * Binds one product's data from a shared row map to a SaleViewVO and wires its click handlers;
 * every lookup key is a Defines constant with the index string appended, so one row can hold
 * several products told apart by that suffix. setData fills texts, images and the countdown, and
 * setUI then decides which widgets show, mostly by "1"/"0" flag strings that match only exact
 * text. setPriceTextSize reads the same sale-rate value that setUI uses. The click listeners read
 * the row when clicked, and the wish listener writes the new like state back into that map. Shop
 * and product-image clicks report themselves to the server through doExecute.
 */
package kr.zenlarix.TimeSale.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.AdaptersVO.BaseProductViewVO;
import kr.zenlarix.TimeSale.AdaptersVO.SaleViewVO;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Popup.RatingInteractionPopup;
import kr.zenlarix.TimeSale.Popup.RatingPopup;
import kr.zenlarix.TimeSale.Popup.WishLikePopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Views.SaleListView;
import kr.zenlarix.TimeSale.Views.SaleShareView;
import kr.zenlarix.TimeSale.Views.SignInView;

public class AdapterSaleUtils 
{
	/**
	 * Only sets text and images; visibility is left to setUI, so both are needed for a complete
	 * bind.
	 */
	public static void setData(Context context, SaleViewVO vo, Map<String, String> row, String index)
	{
		vo.getTxt_product_title().setText(row.get(Defines.PARAM_TITLE+index));
		vo.getTxt_product_desc().setText(row.get(Defines.PARAM_DESC+index));
		vo.getTxt_price().setText(row.get(Defines.PARAM_PRICE+index));
		vo.getTxt_dis_price().setText(row.get(Defines.PARAM_DISCOUNT_PRICE+index));
		vo.getTxt_sale_rate().setText(row.get(Defines.PARAM_SALE_RATE+index));
		PicassoUtils.setImage(context, vo.getImg_product(), row.get(Defines.PARAM_IMG_URL+index));
		PicassoUtils.setImage(context, vo.getImg_logo(), row.get(Defines.PARAM_LOGO_IMG+index));
		// A missing or non-numeric remaining time stays 0 and so counts as ended, e.g. null or
		// "abc" shows the fixed ended text, while a positive number is formatted by
		// Utils.getRemainTime.
		long remainTime = 0L;
		if(row.get(Defines.PARAM_REMAIN_TIME+index) != null && Utils.isNumbericString(row.get(Defines.PARAM_REMAIN_TIME+index)))
		{
			remainTime = Long.parseLong(row.get(Defines.PARAM_REMAIN_TIME+index));
		}
		if(remainTime <= 0)
		{
			vo.getTxt_remain_time().setText("0일 00 : 00 : 00 (판매종료)");
		}
		else
		{
			vo.getTxt_remain_time().setText(Utils.getRemainTime(remainTime));
		}
	}
	
	/**
	 * Later steps in the non-ad branch override visibility set by earlier ones, so the order
	 * matters. txt_won is set by the multi-product check, then by whether the price is empty, then
	 * hidden again by the event or negative-rate cases. Moving a block changes the final result.
	 */
	public static void setUI(Context context, SaleViewVO vo, Map<String, String> row, String index)
	{
		// A null flag becomes "" so the equals checks below fall to the normal product branch.
		String adFlag = row.get(Defines.PARAM_AD_FLAG+index) == null ? "" : row.get(Defines.PARAM_AD_FLAG+index);
		// Ad rows hide all price, timer, delivery and sold-out widgets and show only the ad
		// button. Wish and share become INVISIBLE rather than GONE, so they still take up layout
		// space.
		if("1".equals(adFlag) || "2".equals(adFlag) || "3".equals(adFlag) || "4".equals(adFlag))
		{
			vo.getLayout_sale_rate().setVisibility(View.GONE);
			vo.getLayout_event().setVisibility(View.GONE);
			vo.getLayout_price().setVisibility(View.GONE);
			vo.getLayout_logo().setVisibility(View.GONE);
			vo.getTxt_won().setVisibility(View.GONE);
			vo.getTxt_dis_won().setVisibility(View.GONE);
			vo.getTxt_delivery().setVisibility(View.GONE);
			vo.getTxt_sold_out().setVisibility(View.GONE);
			vo.getTxt_remain_label().setVisibility(View.GONE);
			vo.getTxt_remain_time().setVisibility(View.GONE);
			vo.getLayout_remain_time().setVisibility(View.GONE);
			vo.getBtn_shop().setVisibility(View.GONE);
			vo.getBtn_wish().setVisibility(View.INVISIBLE);
			vo.getBtn_share().setVisibility(View.INVISIBLE);
			vo.getBtn_ad().setVisibility(View.VISIBLE);
			vo.getBtn_ad().setText(context.getString(R.string.txt_more));
			// Values outside 1 to 4 keep the "more" label set above.
			if(row.get(Defines.PARAM_AD_FLAG+index) != null && row.get(Defines.PARAM_AD_FLAG+index).length() > 0 && Utils.isNumbericString(row.get(Defines.PARAM_AD_FLAG+index)))
			{
				int flag = Integer.parseInt(row.get(Defines.PARAM_AD_FLAG+index));
				switch(flag)
				{
				case 1:
					vo.getBtn_ad().setText(context.getString(R.string.txt_more));
					break;
				case 2:
					vo.getBtn_ad().setText(context.getString(R.string.txt_install));
					break;
				case 3:
					vo.getBtn_ad().setText(context.getString(R.string.txt_buy));
					break;
				case 4:
					vo.getBtn_ad().setText(context.getString(R.string.txt_enter));
					break;
				}
			}
		}
		else
		{
			vo.getLayout_sale_rate().setVisibility(View.VISIBLE);
			vo.getLayout_price().setVisibility(View.VISIBLE);
			vo.getLayout_logo().setVisibility(View.VISIBLE);
			// Adds the strike-through flag with OR, so it stays on while the other paint flags are
			// kept, and rebinding more than once has no further effect.
			vo.getTxt_price().setPaintFlags(vo.getTxt_price().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			vo.getTxt_remain_label().setVisibility(View.VISIBLE);
			vo.getTxt_remain_time().setVisibility(View.VISIBLE);
			vo.getLayout_remain_time().setVisibility(View.VISIBLE);
			vo.getBtn_shop().setVisibility(View.VISIBLE);
			vo.getBtn_wish().setVisibility(View.VISIBLE);
			vo.getBtn_share().setVisibility(View.VISIBLE);
			vo.getBtn_ad().setVisibility(View.GONE);
			
			// Any value other than "0", including null, keeps the timer row visible.
			if("0".equals(row.get(Defines.PARAM_TIMER_FLAG+index)))
			{
				vo.getLayout_remain_time().setVisibility(View.GONE);
			}
			else
			{
				vo.getLayout_remain_time().setVisibility(View.VISIBLE);
			}
			// Only "1" shows the wish button as selected, as the wish click reads it.
			if("1".equals(row.get(Defines.PARAM_LIKE_FLAG+index)))
			{
				vo.getBtn_wish().setSelected(true);
			}
			else
			{
				vo.getBtn_wish().setSelected(false);
			}
			
			// Free delivery is checked first, so when both flags are "1" only the free-delivery
			// label is shown.
			if("1".equals(row.get(Defines.PARAM_FREE_DELI+index)))
			{
				vo.getTxt_delivery().setVisibility(View.VISIBLE);
				vo.getTxt_delivery().setText(context.getString(R.string.txt_free_delivery));
			}
			else if("1".equals(row.get(Defines.PARAM_DOMESTIC_DELI+index)))
			{
				vo.getTxt_delivery().setVisibility(View.VISIBLE);
				vo.getTxt_delivery().setText(context.getString(R.string.txt_domestic_delivery));
			}
			else
			{
				vo.getTxt_delivery().setVisibility(View.GONE);
			}
			
			//복수상품 구분하기
			if("1".equals(row.get(Defines.PARAM_LOWER_CHK+index)))
			{
				vo.getTxt_won().setVisibility(View.GONE);
				vo.getTxt_price().setVisibility(View.GONE);
				vo.getTxt_dis_won().setVisibility(View.VISIBLE);
				// The discount price is written again with a trailing " ~ ", which replaces the
				// plain text that setData set.
				vo.getTxt_dis_price().setText(row.get(Defines.PARAM_DISCOUNT_PRICE+index)+" ~ ");
			}
			else
			{
				vo.getTxt_won().setVisibility(View.VISIBLE);
				vo.getTxt_price().setVisibility(View.VISIBLE);
				vo.getTxt_dis_won().setVisibility(View.VISIBLE);
			}
			
			// Currency codes are compared without regard to case; any other code or null leaves
			// the symbol text as the layout or an earlier bind left it.
			String[] currency = {"₩", "$", "¥"};
			if("KSW".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY+index)))
			{
				vo.getTxt_won().setText(currency[0]);
				vo.getTxt_dis_won().setText(currency[0]);
			}
			else if("USD".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY+index)))
			{
				vo.getTxt_won().setText(currency[1]);
				vo.getTxt_dis_won().setText(currency[1]);
			}
			else if("CNY".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY+index)))
			{
				vo.getTxt_won().setText(currency[2]);
				vo.getTxt_dis_won().setText(currency[2]);
			}
			else if("JPY".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY+index)))
			{
				vo.getTxt_won().setText(currency[2]);
				vo.getTxt_dis_won().setText(currency[2]);
			}
			
			// An empty or missing price hides its symbol even after the multi-product check above
			// showed or hid it.
			if(row.get(Defines.PARAM_PRICE + index) != null && row.get(Defines.PARAM_PRICE + index).length() > 0)
			{
				vo.getTxt_won().setVisibility(View.VISIBLE);
			}
			else
			{
				vo.getTxt_won().setVisibility(View.GONE);
			}
			
			if(row.get(Defines.PARAM_DISCOUNT_PRICE + index) != null && row.get(Defines.PARAM_DISCOUNT_PRICE + index).length() > 0)
			{
				vo.getTxt_dis_won().setVisibility(View.VISIBLE);
			}
			else
			{
				vo.getTxt_dis_won().setVisibility(View.GONE);
			}
			
			//품절 구분하기
			if("3".equals(row.get(Defines.PARAM_DEPLOY_FLAG+index)))
			{
				vo.getTxt_sold_out().setText(context.getString(R.string.txt_sold_out));
				vo.getTxt_sold_out().setVisibility(View.VISIBLE);
				vo.getBtn_share().setEnabled(false);
			}
			else if("4".equals(row.get(Defines.PARAM_DEPLOY_FLAG+index)))
			{
				vo.getTxt_sold_out().setText(context.getString(R.string.txt_sale_done));
				vo.getTxt_sold_out().setVisibility(View.VISIBLE);
				vo.getBtn_share().setEnabled(false);
			}
			else
			{
				// With no deploy flag of "3" or "4", a numeric remaining time of 0 or less shows
				// the sold-out text and disables share. A missing or non-numeric value is treated
				// as still on sale.
				if(row.get(Defines.PARAM_REMAIN_TIME+index) != null && Utils.isNumbericString(row.get(Defines.PARAM_REMAIN_TIME + index)))
				{
					if(Long.parseLong(row.get(Defines.PARAM_REMAIN_TIME + index)) > 0)
					{
						vo.getTxt_sold_out().setVisibility(View.GONE);
						vo.getBtn_share().setEnabled(true);
					}
					else
					{
						vo.getTxt_sold_out().setVisibility(View.VISIBLE);
						vo.getBtn_share().setEnabled(false);
					}
				}
				else
				{
					vo.getTxt_sold_out().setVisibility(View.GONE);
					vo.getBtn_share().setEnabled(true);
				}
			}
			
			//이벤트 구분하기
			if("1".equals(row.get(Defines.PARAM_EVENT_FLAG+index)))
			{
				vo.getLayout_sale_rate().setVisibility(View.INVISIBLE);
				vo.getLayout_event().setVisibility(View.VISIBLE);
				vo.getTxt_won().setVisibility(View.GONE);
				vo.getTxt_price().setVisibility(View.GONE);
				vo.getTxt_dis_won().setVisibility(View.GONE);
				vo.getTxt_dis_price().setVisibility(View.GONE);
				// Event rows disable share even when the deploy and time checks above enabled it,
				// because this step runs last.
				vo.getBtn_share().setEnabled(false);
			}
			else
			{
				vo.getLayout_sale_rate().setVisibility(View.VISIBLE);
				vo.getLayout_event().setVisibility(View.GONE);
				vo.getTxt_dis_won().setVisibility(View.VISIBLE);
				vo.getTxt_dis_price().setVisibility(View.VISIBLE);
				int sale_rate;
				String rate = row.get(Defines.PARAM_SALE_RATE+index);
				if(rate == null || "".equals(rate))
				{
					sale_rate = 0;
				}
				else
				{
					// A negative rate switches to the special-price label and hides the percent
					// mark and the original price. For example, "-1" shows that label while "30"
					// shows "30" with the mark. Null or "" counts as 0.
					sale_rate = Integer.parseInt(rate);
				}
				if(sale_rate < 0)
				{
					vo.getTxt_sale_rate().setText(context.getString(R.string.txt_special_price));
					vo.getTxt_percent_mark().setVisibility(View.GONE);
					vo.getTxt_won().setVisibility(View.GONE);
					vo.getTxt_price().setVisibility(View.GONE);
				}
				else
				{
					vo.getTxt_sale_rate().setText(rate);
					vo.getTxt_percent_mark().setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Uses the same sign rule as setUI, so a special-price label gets 21dip and a numeric rate
	 * gets 28dip. For example, "-1" gives 21 and "15" or null gives 28.
	 */
	public static void setPriceTextSize(BaseProductViewVO vo, Map<String, String> row, String index)
	{
		int sale_rate;
		String rate = row.get(Defines.PARAM_SALE_RATE+index);
		if(rate == null || "".equals(rate))
		{
			sale_rate = 0;
		}
		else
		{
			sale_rate = Integer.parseInt(rate);
		}
		if(sale_rate < 0)
		{
			vo.getTxt_sale_rate().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		}
		else
		{
			vo.getTxt_sale_rate().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		}
	}
	
	/**
	 * The link opens before the click report is sent. Rows with ad flag "1" report to the ad-click
	 * URL, and all others report to the CPC count URL with the c flag "1". The device id and user
	 * id come from shared preferences.
	 */
	public static void setOnClickShopListener(final Context context, View view, final Map<String, String> row, final String index)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.sendToWebDefault(context, row.get(Defines.PARAM_LINK_URL+index));
				Map<String, String> param = new HashMap<>();
				param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
				param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
				param.put(Defines.PARAM_G_ID, row.get(Defines.PARAM_G_ID+index));
				
				if("1".equals(row.get(Defines.PARAM_AD_FLAG+index)))
				{
					doExecute(Defines.URL_AD_CLICK, param, context);
				}
				else
				{
					param.put(Defines.PARAM_C_FLAG, "1");
					doExecute(Defines.URL_ADD_CPC_COUNT, param, context);
				}
			}
		});
	}
	
	/**
	 * Without login, the click opens the sign-in screen instead of the popup. The popup gets false
	 * when the row already has like flag "1" and true otherwise.
	 */
	public static void setOnClickWishListener(final Context context, final View view, final Map<String, String> row, final String index)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(AppInfoUtils.isLogin(context))
				{
					boolean isZZim;
					if("1".equals(row.get(Defines.PARAM_LIKE_FLAG+index)))
					{
						isZZim = false;
					}
					else
					{
						isZZim = true;
					}
					final WishLikePopup popup = new WishLikePopup(context, isZZim, row.get(Defines.PARAM_G_ID+index));
					popup.show();
					popup.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// The dismiss handler writes the popup's result back into the shared
							// row, so the next click and any later setUI see the new state. Only
							// "1" marks the button as selected.
							row.put(Defines.PARAM_LIKE_FLAG+index, popup.isLiked);
							if("1".equals(popup.isLiked))
							{
								view.setSelected(true);
							}
							else
							{
								view.setSelected(false);
							}
						}
					});
				}
				else
				{
					ActivityUtils.startActivity(context, SignInView.class);
				}
			}
		});
	}
	
	public static void setOnClickShareListener(final Context context, View view, final Map<String, String> row, final String index)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The blank overlay on the list screen is shown before the share screen slides in
				// from the bottom. The whole row map is passed to that screen.
				SaleListView.view_blank.setVisibility(View.VISIBLE);
				ActivityUtils.startActivityWithAnimation(context, SaleShareView.class, row, R.anim.bottom_in, 0);
			}
		});
	}
	
	/**
	 * Ad rows with flag "1" act like the shop button but always report to the ad-click URL. Other
	 * rows open the rating popup for logged-in users, and a click with no login does nothing.
	 */
	public static void setOnClickProductImgListener(final Context context, View view, final Map<String, String> row, final String index)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if("1".equals(row.get(Defines.PARAM_AD_FLAG+index)))
				{
					Utils.sendToWebDefault(context, row.get(Defines.PARAM_LINK_URL+index));
					Map<String, String> param = new HashMap<>();
					param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
					param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
					param.put(Defines.PARAM_G_ID, row.get(Defines.PARAM_G_ID+index));
					doExecute(Defines.URL_AD_CLICK, param, context);
				}
				else
				{
					if(AppInfoUtils.isLogin(context))
					{
						final RatingPopup popup = new RatingPopup(context, row.get(Defines.PARAM_IMG_URL+index), row.get(Defines.PARAM_G_ID+index));
						popup.show();
						popup.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								// The follow-up popup appears only when the rating popup left a
								// non-empty rate.
								if(popup.private_rate != null && !"".equals(popup.private_rate))
								{
									RatingInteractionPopup interactionPopup = new RatingInteractionPopup(context, popup.private_rate);
									interactionPopup.show();
								}
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Sends a POST request in the background. The callback only prints the result for the CPC
	 * count and ad-click URLs, so the caller gets nothing back and a null result is ignored.
	 */
	public static void doExecute(final String url, Map<String, String> param, Context context)
	{
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(context, url, param, Defines.POST, false);
		task.execute(new IServiceCallback()
		{		
			@Override
			public void execute(DefaultHttpAsyncTask task)
			{
				Map<String, String> result;
				if(task != null)
				{
					if(task.getResult() != null)
					{
						result = task.getResult();
						if(url.equals(Defines.URL_ADD_CPC_COUNT))
						{
							System.out.println("cpc : " + result); 
						}
						else if(url.equals(Defines.URL_AD_CLICK))
						{
							System.out.println("ad : " + result); 
						}
					}
				}
			}
		});
	}
}
