/*
 * Binds a list of license packages to gl_item rows. Each row shows the name, the original price
 * struck through, the discount percent and the discounted price, each price prefixed with the
 * currency-symbol string. Checkbox changes, terms taps and buy taps are passed to the owner
 * through PositionClicked, together with the row's item and a state string ("yesCheck", "noCheck",
 * "terms" or "buy"). The row position is read from the holder when the event fires, not when the
 * row is bound.
 */
package com.selroza.digitalschoolbell;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GetBellAdapter extends RecyclerView.Adapter<GetBellAdapter.ViewHolder> {
 Context context;
 List<GetBellInfo> gList;
 /**
  * Callback supplied by the owner, which acts on every row event.
  */
 PositionClicked positionClicked;

 public GetBellAdapter(Context context, List<GetBellInfo> gList, PositionClicked positionClicked) {
  this.context = context;
  this.gList = gList;
  this.positionClicked = positionClicked;
 }

 @Override
 public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item, parent, false);
  return new ViewHolder(view);
 }

 @Override
 public void onBindViewHolder(ViewHolder holder, int position) {
  holder.pName.setText(gList.get(position).pName);
  holder.pPrice.setText(context.getResources().getString(R.string.ruSymbol) + " " + gList.get(position).pPrice);
  holder.pDiscount.setText(gList.get(position).pDiscount + "% OFF");
  holder.pDisPrice.setText(context.getResources().getString(R.string.ruSymbol) + " " + gList.get(position).pDisPrice);
  holder.pTerms.setText(Html.fromHtml("<u>Terms & Conditions</u>"));
  // Ticks the box when the package's terms were accepted in the owner's dialog; a false flag
  // leaves the box as it is.
  if (gList.get(position).isAgree) {
   holder.checkBox.setChecked(true);
  }

  // Passes the checkbox state to the owner; the owner keeps one flag shared by all rows.
  holder.checkBox.setOnCheckedChangeListener((compoundButton, state) -> {
   if (state) {
    positionClicked.getClickedData(holder.getAdapterPosition(), gList.get(holder.getAdapterPosition()), "yesCheck");
   } else {
    positionClicked.getClickedData(holder.getAdapterPosition(), gList.get(holder.getAdapterPosition()), "noCheck");
   }
  });
  holder.pTerms.setOnClickListener(v -> {
   positionClicked.getClickedData(holder.getAdapterPosition(), gList.get(holder.getAdapterPosition()), "terms");
  });
  holder.pBuy.setOnClickListener(v -> {
   positionClicked.getClickedData(holder.getAdapterPosition(), gList.get(holder.getAdapterPosition()), "buy");
  });
 }

 @Override
 public int getItemCount() {
  // Rows are read straight from the list the caller passed in, so changes made by the caller show
  // up after a notify call.
  return gList.size();
 }

 public static class ViewHolder extends RecyclerView.ViewHolder {
  TextView pName, pPrice, pDuration, pDiscount, pDisPrice, pTerms;
  CheckBox checkBox;
  TextView pBuy;

  public ViewHolder(View itemView) {
   super(itemView);
   pName = itemView.findViewById(R.id.pName);
   pPrice = itemView.findViewById(R.id.pPrice);
   pDuration = itemView.findViewById(R.id.pDuration);
   pDiscount = itemView.findViewById(R.id.pDiscount);
   pDisPrice = itemView.findViewById(R.id.pDisPrice);
   pTerms = itemView.findViewById(R.id.bellTermsText);
   checkBox = itemView.findViewById(R.id.bellTermsCheck);
   pBuy = itemView.findViewById(R.id.pBuy);
   // Strikes through the original price so that it reads as the price before the discount; this is
   // set once for each holder.
   pPrice.setPaintFlags(pPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }
 }

 /**
  * The state string tells the receiver which control fired.
  */
 public interface PositionClicked {
  void getClickedData(int position, GetBellInfo getBellInfo, String state);
 }

}
