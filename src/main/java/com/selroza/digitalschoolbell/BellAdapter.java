/*
 * Shows a list of bells in a RecyclerView, one expandable row each, and reports row actions to the
 * screen that owns the list. Binding formats the time through General.getTime and shows the date,
 * the weekday chips or neither, depending on the bell's type. The switch writes the enabled state
 * straight to the database, then reschedules or cancels through AlarmManagerHelper. The arrow
 * opens and closes the edit/delete panel, and both buttons close it and pass the position, an
 * action name and the whole list to PositionClicked. The adapter holds the caller's list object,
 * so a reported index refers to that same list.
 */
package com.selroza.digitalschoolbell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BellAdapter extends RecyclerView.Adapter<BellAdapter.ViewHolder> {

    Context context;
    AlramDatabaseHelper alramDatabaseHelper;
    /**
     * Held by reference, not copied; it must not be null, because getItemCount calls size on it.
     */
    List<AlarmModel> alarmModel;
    PositionClicked positionClicked;

    public BellAdapter(Context context,List<AlarmModel> alarmModel,PositionClicked positionClicked){
        this.context = context;
        this.alarmModel = alarmModel;
        this.positionClicked = positionClicked;
    }

    /**
     * Implemented by the owning screen; the buttons here pass "edit" or "delete" as function, with
     * position indexing into the list sent alongside.
     */
    public interface PositionClicked {
        void exchangeData(int position,String function,List<AlarmModel> alarmModel);
    }

    @Override
    public BellAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_parent,parent,false);
        return new BellAdapter.ViewHolder(view,positionClicked,alarmModel);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        General general = new General(context);
        String parentTitle = general.getTime(alarmModel.get(position).alarmHour,alarmModel.get(position).alarmMinute);
        // The stored numbers are joined with slashes and no padding, so date 5 and month 3 give
        // text beginning 5/3/.
        String childTitle = alarmModel.get(position).alarmDate + "/" + alarmModel.get(position).alarmMonth + "/" + alarmModel.get(position).alarmYear;
        String bellName = alarmModel.get(position).alarmName;
        boolean status = alarmModel.get(position).alarmEnabled;
        boolean sunday = alarmModel.get(position).alarmSunday;
        boolean monday = alarmModel.get(position).alarmMonday;
        boolean tuesday = alarmModel.get(position).alarmTuesday;
        boolean wednesday = alarmModel.get(position).alarmWednesday;
        boolean thursday = alarmModel.get(position).alarmThursday;
        boolean friday = alarmModel.get(position).alarmFriday;
        boolean saturday = alarmModel.get(position).alarmSaturday;
        String bellType = alarmModel.get(position).alarmType;

        holder.timeView.setText(parentTitle);
        holder.nameView.setText(bellName);

        // the row may still hold the listener of the bell it showed before
        holder.bellSwitch.setOnCheckedChangeListener(null);
        // Set while no listener is attached, so showing the stored state writes nothing to the
        // database and schedules nothing.
        if(status){
            holder.bellSwitch.setChecked(true);
        }
        else{
            holder.bellSwitch.setChecked(false);
        }

        // Turning on saves the state, then calls AlarmManagerHelper.setAlarms with only the
        // context; turning off saves the state and cancels just this bell.
        holder.bellSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if(isChecked){
                alramDatabaseHelper = new AlramDatabaseHelper(context);
                alramDatabaseHelper.changeAlarmState(alarmModel.get(position).id,true);
                AlarmManagerHelper.setAlarms(context);

            }
            else {
                alramDatabaseHelper = new AlramDatabaseHelper(context);
                alramDatabaseHelper.changeAlarmState(alarmModel.get(position).id,false);
                AlarmManagerHelper.cancelAlarm(context,alarmModel.get(position));

            }
        });

        // Emergency bells show neither date nor days; exam and special-event bells show their
        // date; any other type, general included, falls through to the weekday chips.
        if(bellType.equals("emergency")){
            holder.dateView.setVisibility(View.GONE);
            holder.bellDaysLayout.setVisibility(View.GONE);
        }
        else if(bellType.equals("exam") || bellType.equals("special_events")){
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(childTitle);
            holder.bellDaysLayout.setVisibility(View.GONE);
        }
        else{
            // a reused row first loses the days of the bell it showed before
            for(TextView day : new TextView[]{holder.daySun, holder.dayMon, holder.dayTue, holder.dayWed, holder.dayThu, holder.dayFri, holder.daySat}){
                // Unselected days take the name view's text colours, so they match the row's
                // normal text.
                day.setTextColor(holder.nameView.getTextColors());
                day.setBackground(null);
            }
            // Each selected day gets white text on the day_a drawable.
            if(sunday){
                holder.daySun.setTextColor(context.getResources().getColor(R.color.white));
                holder.daySun.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }
            if(monday){
                holder.dayMon.setTextColor(context.getResources().getColor(R.color.white));
                holder.dayMon.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }
            if(tuesday){
                holder.dayTue.setTextColor(context.getResources().getColor(R.color.white));
                holder.dayTue.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }
            if(wednesday){
                holder.dayWed.setTextColor(context.getResources().getColor(R.color.white));
                holder.dayWed.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }
            if(thursday){
                holder.dayThu.setTextColor(context.getResources().getColor(R.color.white));
                holder.dayThu.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }
            if(friday){
                holder.dayFri.setTextColor(context.getResources().getColor(R.color.white));
                holder.dayFri.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }
            if(saturday){
                holder.daySat.setTextColor(context.getResources().getColor(R.color.white));
                holder.daySat.setBackground(context.getResources().getDrawable(R.drawable.day_a));
            }

        }

        // The panel's open state lives only in the view, and the arrow icon flips with it.
        holder.expandImage.setOnClickListener(v -> {
            if(holder.expandLayout.getVisibility() == View.VISIBLE){
                holder.expandLayout.setVisibility(View.GONE);
                holder.expandImage.setImageResource(R.drawable.down_arrow);

            }
            else {
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.expandImage.setImageResource(R.drawable.arrow_up);
            }
        });
        // Both buttons collapse the panel before calling back, so the row is left closed whatever
        // the callback does.
        holder.editButton.setOnClickListener(v -> {
            holder.expandLayout.setVisibility(View.GONE);
            holder.expandImage.setImageResource(R.drawable.down_arrow);
            // The whole list goes back with the position, so the receiver looks up the model
            // itself.
            positionClicked.exchangeData(position,"edit",alarmModel);

        });
        holder.deleteButton.setOnClickListener(v -> {
            holder.expandLayout.setVisibility(View.GONE);
            holder.expandImage.setImageResource(R.drawable.down_arrow);
            positionClicked.exchangeData(position,"delete",alarmModel);
        });

    }

    @Override
    public int getItemCount() {
        // AlramDatabaseHelper.getAlarms returns null when nothing matches, so callers must pass a
        // real list.
        return alarmModel.size();
    }




    /**
     * Looks up every child view once per inflated row, so binding needs no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView timeView;
        public TextView nameView;
        public TextView dateView;
        Switch bellSwitch;
        ImageView expandImage;
        Button editButton;
        Button deleteButton;
        LinearLayout expandLayout;
        LinearLayout bellDaysLayout;
        TextView daySun;
        TextView dayMon;
        TextView dayTue;
        TextView dayWed;
        TextView dayThu;
        TextView dayFri;
        TextView daySat;

        public ViewHolder(View itemView, BellAdapter.PositionClicked parentTypeClicked,List<AlarmModel> alarmModel) {
            super(itemView);

            timeView = itemView.findViewById(R.id.parentTitle);
            nameView = itemView.findViewById(R.id.bellNameView);
            dateView = itemView.findViewById(R.id.bellDays);
            bellSwitch = itemView.findViewById(R.id.bellSwitch);
            expandImage = itemView.findViewById(R.id.expandImage);
            editButton = itemView.findViewById(R.id.expandEdit);
            deleteButton = itemView.findViewById(R.id.expandDelete);
            expandLayout = itemView.findViewById(R.id.bellExpandLayout);
            bellDaysLayout = itemView.findViewById(R.id.bellDaysLayout);
            daySun = itemView.findViewById(R.id.bellSunday);
            dayMon = itemView.findViewById(R.id.bellMonday);
            dayTue = itemView.findViewById(R.id.bellTuesday);
            dayWed = itemView.findViewById(R.id.bellWednesday);
            dayThu = itemView.findViewById(R.id.bellThursday);
            dayFri = itemView.findViewById(R.id.bellFriday);
            daySat = itemView.findViewById(R.id.bellSaturday);

        }
    }
}
