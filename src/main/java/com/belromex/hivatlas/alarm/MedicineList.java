package com.belromex.hivatlas.alarm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.belromex.hivatlas.main.R;

/**
 * Lists the saved medicines with their time and notes. Add opens an empty DetailForm,
 * a tap on a row opens DetailForm for that medicine, and its Delete removes it.
 */
public class MedicineList extends ListActivity {

	MedicineHelper helper = null;
	SimpleCursorAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_list);

		helper = new MedicineHelper(this);

		adapter = new SimpleCursorAdapter(this, R.layout.m_row, null,
				new String[] { "name", "time", "notes" },
				new int[] { R.id.name, R.id.time, R.id.notes }) {
			@Override
			public void bindView(View row, Context context, Cursor c) {
				super.bindView(row, context, c);
				final int id = c.getInt(0);

				row.findViewById(R.id.remove_medicine).setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						helper.deleteByID(id);
						adapter.changeCursor(helper.getAll("time"));
					}
				});
			}
		};
		setListAdapter(adapter);

		findViewById(R.id.addMedicine).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(MedicineList.this, DetailForm.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the list again, so a medicine saved in DetailForm shows on return.
		adapter.changeCursor(helper.getAll("time"));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, DetailForm.class);

		// DetailForm loads and updates the medicine of this name.
		i.putExtra("halsoys", helper.getName((Cursor) l.getItemAtPosition(position)));
		startActivity(i);
	}

	@Override
	public void onDestroy() {
		adapter.changeCursor(null);
		helper.close();
		super.onDestroy();
	}

}
